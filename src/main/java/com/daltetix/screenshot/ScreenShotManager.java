/*
 * Detects new screenshots by two routes that end in one shared check. Content observers on the
 * internal and external image tables run on a private handler thread and read the newest row,
 * while file observers watch screenshot-like folders directly under DCIM and Pictures for created
 * files. Both routes pass the path to the synchronized checkScreenShot, which needs an image
 * extension and a screenshot keyword in the path and remembers the last accepted file name, so one
 * shot reported by both routes fires the callback once. register must run before any detection;
 * unregister stops all watchers and drops the callback.
 */
package com.daltetix.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotManager {
    /**
     * 读取媒体数据库时需要读取的列，其中实际用到的是 _data 和 date_added
     */
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    /**
     * 截屏依据中的路径判断关键字
     */

    private static final String[] FILE_NAMES_KEYWORDS = {"screen", "Screen", "Shot", "shot", "截图"};

    /**
     * Matched against the lower-cased full path, so "Screenshots/a.png" matches through
     * "screenshot".
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };


    private static final String TAG = "ScreenShotManager";

    private static ScreenShotManager mInstance;


    private ContentResolver mContentResolver;
    //内部存储器内容观察者
    private MediaContentObserver mInternalObserver;
    //外部存储器内容观察者
    private MediaContentObserver mExternalObserver;

    private Callback mListener;

    private HandlerThread mHandlerThread;

    /**
     * Name of the last file accepted as a screenshot; a later path with the same name is rejected,
     * which keeps the media and file routes from reporting one shot twice.
     */
    public String nowScreenshotFileName;

    private List<MYFileObserver> mYFileObservers = new ArrayList<>();


    public static ScreenShotManager getInstance() {
        if (mInstance == null) {
            synchronized (ScreenShotManager.class) {
                mInstance = new ScreenShotManager();
            }
        }
        return mInstance;
    }


    private ScreenShotManager() {
    }


    public void register(Context context, Callback listener) {

        this.mContentResolver = context.getContentResolver();
        this.mListener = listener;

        // Media change callbacks are delivered through a Handler on this thread, so the media
        // query never runs on the caller's thread.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        Handler mHandler = new Handler(mHandlerThread.getLooper());
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler);

        mContentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);

        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);


        // Only folders that exist at registration get a file observer; a folder created later is
        // not watched until register runs again.
        List<File> listenerFiles = getListenerFiles();
        for (int i = 0; i < listenerFiles.size(); i++) {
            if (listenerFiles.get(i).exists()) {
                MYFileObserver fileObserver = new MYFileObserver(listenerFiles.get(i).getAbsolutePath());
                fileObserver.startWatching();
                mYFileObservers.add(fileObserver);
            }
        }


    }


    private List<File> getListenerFiles() {
        List<File> files = new ArrayList<>();
        files.addAll(checkFile(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DCIM).getAbsoluteFile()));
        files.addAll(checkFile(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES).getAbsoluteFile()));

        return files;
    }

    private List<File> checkFile(File file) {
        // listFiles returns null for a missing or unreadable folder, which yields no watched
        // folders here.
        if (file.listFiles() == null) {
            return new ArrayList<>();
        }
        List<File> files = new ArrayList<>();
        File[] filesIn = file.listFiles();
        // Only direct subfolders are scanned, and the name test is case-sensitive, so
        // "Screenshots" matches through "Screen" while an all-capitals name matches none of the
        // keywords.
        for (int j = 0; j < filesIn.length; j++) {
            if (filesIn[j].isDirectory()) {
                for (int k = 0; k < FILE_NAMES_KEYWORDS.length; k++) {
                    if (filesIn[j].getName().contains(FILE_NAMES_KEYWORDS[k])) {
                        files.add(filesIn[j]);
                        break;
                    }
                }
            }
        }
        return files;
    }


    /**
     * 注销
     */
    public void unregister() {
        //删除内容观察者
        if (mContentResolver != null) {
            mContentResolver.unregisterContentObserver(mInternalObserver);
            mContentResolver.unregisterContentObserver(mExternalObserver);
        }

        for (MYFileObserver fileObserver : mYFileObservers) {
            fileObserver.stopWatching();
        }
        mYFileObservers.clear();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        // Clearing the callback makes any check still in flight on another thread skip the
        // notification.
        mListener = null;
    }

    /**
     * 内容观察者
     */
    private class MediaContentObserver extends ContentObserver {

        private Uri mUri;

        MediaContentObserver(Uri uri, Handler handler) {
            super(handler);
            this.mUri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs on the handler thread given at construction and passes on only which table
            // changed; the newest row is then queried afresh.
            handleMediaContentChange(mUri);

        }
    }


    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Reads only the newest row by date added, the first row of the sorted result. Any
            // failure is printed and swallowed so later changes are still handled.
            cursor = mContentResolver.query(
                    contentUri,
                    MEDIA_PROJECTIONS,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

            if (cursor == null) {
                return;
            }

            if (!cursor.moveToFirst()) {
                return;
            }


            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // The value named dateTaken is the date-added column, in seconds since the epoch,
            // which is what isTimeValid compares against.
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));

            handleMediaRowData(data, dateTaken);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 处理媒体库中最新的一条记录，是截屏则回调
     */
    private void handleMediaRowData(String data, long dateTaken) {
        if (isTimeValid(dateTaken) && checkScreenShot(data)) {
            // Reading the field once into a local keeps a concurrent unregister from nulling it
            // between the check and the call.
            Callback listener = mListener;
            if (listener != null) {
                listener.onShot(data);
            }
        }
    }

    /**
     * 判断时间是否有效
     */
    private boolean isTimeValid(long dateTaken) {
        boolean b;
        // Compared in whole seconds within one second of now: with the clock at 1000999 ms the
        // current value is 1000, so 999 or 1001 passes and 998 fails.
        b = Math.abs(System.currentTimeMillis() / 1000 - dateTaken) <= 1;
        return b;
    }

    /**
     * 取路径中的文件名
     */
    public String getFileName(String path) {
        // Only "/" is treated as a separator: "/a/b/shot.png" gives "shot.png", and a path without
        // a slash is returned whole.
        int index = path.lastIndexOf("/");
        if (index != -1) {
            path = path.substring(index + 1);
        }
        return path;
    }

    /**
     * 判断是否是截屏，同一文件名不重复回调
     */
    private synchronized boolean checkScreenShot(String data) {

        // Synchronized because the handler thread and the file observer threads both call this and
        // it reads and writes nowScreenshotFileName.
        if (data == null) {
            return false;
        }
        File file = new File(data);

        if (!file.exists()) {
            return false;
        }

        String fileName = getFileName(data);
        String extensionName = getExtensionName(data);
        //先判断后缀名
        boolean equals = "jpg".equalsIgnoreCase(extensionName);
        boolean equals2 = "jpeg".equalsIgnoreCase(extensionName);
        boolean equals3 = "png".equalsIgnoreCase(extensionName);
        boolean checkEnd = equals || equals2 || equals3;


        if (!checkEnd) {
            return false;
        }
        // Only the file name is compared, so the same name in another folder is also rejected
        // until a different screenshot is accepted.
        if (nowScreenshotFileName != null && nowScreenshotFileName.equals(fileName)) {
            return false;
        }

        boolean check = false;
        data = data.toLowerCase();
        for (String keyWord : KEYWORDS) {
            if (data.contains(keyWord)) {
                nowScreenshotFileName = fileName;
                check = true;
                break;
            }
        }

        return check;
    }

    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // A trailing dot or no dot returns the input unchanged: "a.png" gives "png", while
            // "a." and "a" come back whole and fail the extension test.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    public interface Callback {
        void onShot(String path);
    }


    /**
     * 监听截图目录下新建的文件
     **/
    private class MYFileObserver extends FileObserver {

        String mPath;

        public MYFileObserver(String path) {
            super(path);
            mPath = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // Only the plain create event is handled; the reported path is relative to the watched
            // folder, so it is joined onto mPath before the check.
            if (event == FileObserver.CREATE) {
                String path1 = mPath + File.separator + path;
                if (checkScreenShot(path1)) {
                    Callback listener = mListener;
                    if (listener != null) {
                        listener.onShot(path1);
                    }
                }
            }
        }
    }


}
