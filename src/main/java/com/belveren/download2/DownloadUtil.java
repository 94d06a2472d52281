package com.belveren.download2;

import android.content.Context;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.qq.ac.sdk.bean.AcPicture;
import com.belveren.entity.db.DownloadChapterEntity;
import com.belveren.entity.db.DownloadChapterEntityDao;
import com.belveren.entity.db.DownloadComicEntity;
import com.belveren.entity.db.DownloadComicEntityDao;
import com.belveren.entity.net.ChapterContent;
import com.belveren.manager.DataBaseManger;
import com.belveren.util.ComicFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Files and rows of the comic downloader. A page is stored where the reader looks for it
 * (ComicFileUtils.getComicFileOfflinePage); it is first downloaded beside it under a temporary
 * name, and a VIP page is stored in ComicFileUtils' VIP form (header, image, user id) when it is
 * renamed into place.
 */
public class DownloadUtil {
    private static final String TEMP = ".tmp";
    private static final String TEMP_VIP = ".vip.tmp";

    private static Context context() {
        return ApplicationContext.getInstance();
    }

    public static String getBookPath(long bookId) {
        return ComicFileUtils.getComicFileOfflineDirOfBook(context(), bookId);
    }

    public static String getChapterPath(long bookId, long chapterId) {
        return ComicFileUtils.getComicFileOfflineDirOfSection(context(), bookId, chapterId);
    }

    public static String getPagePath(long bookId, long chapterId, long pageId) {
        return ComicFileUtils.getComicFileOfflinePage(context(), bookId, chapterId, pageId);
    }

    public static String getTempPagePath(long bookId, long chapterId, long pageId, boolean isVip) {
        return getPagePath(bookId, chapterId, pageId) + (isVip ? TEMP_VIP : TEMP);
    }

    public static boolean isPageDownloaded(long bookId, long chapterId, long pageId) {
        return new File(getPagePath(bookId, chapterId, pageId)).isFile();
    }

    /**
     * Moves a downloaded temporary page to its place; a VIP page is written in the VIP form.
     * False when the file is missing or can't be written; the temporary file is gone either way.
     */
    public static boolean rename(String tempPath) {
        File temp = new File(tempPath);
        if (!temp.isFile()) {
            return false;
        }
        boolean isVip = tempPath.endsWith(TEMP_VIP);
        String path = tempPath.substring(0, tempPath.length() - (isVip ? TEMP_VIP : TEMP).length());
        boolean done;
        if (isVip) {
            try {
                done = ComicFileUtils.saveBitmap(readBytes(temp), path, true);
            } catch (IOException e) {
                done = false;
            }
            temp.delete();
        } else {
            File target = new File(path);
            target.delete();
            done = temp.renameTo(target);
        }
        return done;
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Bytes on disk of a book's stored pages. */
    public static long getBookSize(long bookId) {
        return size(new File(getBookPath(bookId)));
    }

    public static long getChapterSize(long bookId, long chapterId) {
        return size(new File(getChapterPath(bookId, chapterId)));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() && !file.getName().endsWith(TEMP) ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** Pages of a chapter stored so far (temporary files don't count). */
    public static int getChapterDownloadPages(long bookId, long chapterId) {
        File[] files = new File(getChapterPath(bookId, chapterId)).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.getName().endsWith(TEMP)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A size for people: 512B, 1.5KB, 2.25MB, 1.00GB. */
    public static String byte2FitMemorySize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** The download row of a book, or null when it was never queued. */
    public static DownloadComicEntity queryBookState(long bookId) {
        return DataBaseManger.getDaoSession().getDownloadComicEntityDao().queryBuilder()
                .where(DownloadComicEntityDao.Properties.BookId.eq(bookId)).unique();
    }

    /** Every queued or downloaded book, newest first. */
    public static List<DownloadComicEntity> getAllComic() {
        return DataBaseManger.getDaoSession().getDownloadComicEntityDao().queryBuilder()
                .orderDesc(DownloadComicEntityDao.Properties.CreateTime).list();
    }

    /** A book's queued or downloaded chapters in reading order. */
    public static List<DownloadChapterEntity> getChapters(long bookId) {
        return DataBaseManger.getDaoSession().getDownloadChapterEntityDao().queryBuilder()
                .where(DownloadChapterEntityDao.Properties.BookId.eq(bookId))
                .orderAsc(DownloadChapterEntityDao.Properties.ChapterOrder).list();
    }

    /** Tasks for the pages the Tencent comic SDK lists; none for a null list. */
    static List<TaskInfo> acPicture2TaskInfo(List<AcPicture> pictures, long bookId, long chapterId,
                                             long cpBookId, long cphid, int vipStatus) {
        List<TaskInfo> tasks = new ArrayList<>();
        if (pictures != null) {
            for (AcPicture picture : pictures) {
                tasks.add(task(bookId, chapterId, picture.getImgId(), vipStatus, cpBookId, cphid, picture.getImgUrl()));
            }
        }
        return tasks;
    }

    /** Tasks for the pages of a chapter's content; cpId is the chapter's content provider. */
    static List<TaskInfo> chapterContent2TaskInfo(List<ChapterContent.ContentListBean> contents, long cpId,
                                                  long bookId, long chapterId, long cpBookId, long cphid,
                                                  int vipStatus) {
        List<TaskInfo> tasks = new ArrayList<>(contents.size());
        for (ChapterContent.ContentListBean content : contents) {
            tasks.add(task(bookId, chapterId, content.getPageId(), vipStatus, cpBookId, cphid, content.getImgUrl()));
        }
        return tasks;
    }

    private static TaskInfo task(long bookId, long chapterId, long pageId, int vipStatus, long cpBookId,
                                 long cphid, String url) {
        TaskInfo task = new TaskInfo();
        task.bookId = bookId;
        task.chapterId = chapterId;
        task.pageId = pageId;
        task.vipStatus = vipStatus;
        task.cpBookId = cpBookId;
        task.cphid = cphid;
        task.url = url;
        return task;
    }
}
