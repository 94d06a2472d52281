/*
 * Hands out one open SQLite database per book and user, cached in a static map under the key
 * "bookId_UserId" and guarded by synchronizing on that map. getInstance reuses a cached instance
 * and swaps in a new one when its connection has closed or its .qd file has vanished. The
 * constructor finds the book file, moving it from an older location if needed, then opens it
 * through the base class. createTables builds the chapter, volume and bookmark tables and stamps
 * DataBaseVersion, while upgradeDB adds missing columns step by step to older files.
 */
package com.jaltelio.QDReader.core.db;

import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.io.QDFileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.sql.QDBaseDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 书籍数据库，按书籍和用户缓存实例，数据库已关闭或者文件已删除就创建新的数据库
 */
public class QDBookDatabase extends QDBaseDatabase {

    /**
     * upgradeDB returns at once when the stored version equals this value, so any schema change
     * needs a higher number here and a matching step there.
     */
    public static final int DataBaseVersion = 16;
    /**
     * chapter表 <br>
     * ChapterId integer primary key<br>
     * ChapterName text<br>
     * IsVip integer<br>
     * IsDownloaded integer<br>
     * Price integer<br>
     * UpdateTime integer <br>
     * WordsCount integer<br>
     * VolumeCode text <br>
     * VolumeName text<br>
     * ExpiredTime integer<br>
     * ShowOrder integer<br>
     * ChapterIndex integer<br>
     * Size text<br>
     * StartPoint integer<br>
     * EndPoint integer<br>
     * Level integer <br>
     * publishTime integer<br>
     */
    public static final String CREATE_CHAPTER = "create table if not exists chapter (ChapterId integer primary key, ChapterName text, IsVip integer,IsDownloaded integer,Price integer,UpdateTime integer,WordsCount integer,VolumeCode text,VolumeName text,ExpiredTime integer,ShowOrder integer,ChapterIndex integer,Size text,StartPoint integer,EndPoint integer,Level integer,publishTime integer);";
    /**
     * volume表 <br>
     * VolumeCode text primary key<br>
     * VolumeName text<br>
     */
    public static final String CREATE_VOLUMES = "create table if not exists volume (VolumeCode text primary key, VolumeName text);";
    /**
     * 书签表
     */
    public static final String CREATE_BOOKMARKS = "create table if not exists bookmark (ID integer primary key autoincrement,"
            + "MarkID integer,"
            + "Description text, "
            + "Position integer, "
            + "Position2 integer, "
            + "CreateTime integer, "
            + "Area text, State integer,"
            + "Type integer,"
            + "ChapterName text,"
            + "ChapterId integer,"
            + "StartPos integer,"
            + "EndPos integer,"
            + "MarkLineColor text,"
            + "MarkSelectedContent text"
            + ");";

    /**
     * Read and written only inside synchronized (dbMap) blocks, since the plain HashMap is not
     * thread-safe.
     */
    private static HashMap<String, QDBookDatabase> dbMap = new HashMap<>();
    /**
     * Absolute path of this instance's .qd file, which checkFile tests for existence.
     */
    private String mFilePath;

    /**
     * 获取指定书籍的数据库实例
     */
    public static QDBookDatabase getInstance(long bookId, long UserId)
            throws Exception {
        synchronized (dbMap) {
            // Book 1001 for user 5 is cached under the key "1001_5".
            QDBookDatabase qDBookDatabase = dbMap.get(bookId + "_" + UserId);
            if (qDBookDatabase == null) {
                qDBookDatabase = new QDBookDatabase(bookId, UserId);
                dbMap.put(bookId + "_" + UserId, qDBookDatabase);
            }

            // A closed connection is not reused; the new instance overwrites the map entry under
            // the same key.
            if (!qDBookDatabase.mDB.isOpen()) {
                qDBookDatabase = new QDBookDatabase(bookId, UserId);
                try {
                    dbMap.put(bookId + "_" + UserId, qDBookDatabase);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            // If the file was deleted while cached, the stale handle is closed first and a new
            // instance is built for the same path.
            if (!qDBookDatabase.checkFile()) {
                qDBookDatabase.mDB.close();
                qDBookDatabase = new QDBookDatabase(bookId, UserId);
                try {
                    dbMap.put(bookId + "_" + UserId, qDBookDatabase);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            return qDBookDatabase;
        }
    }

    /**
     * 关闭当前 bookId 数据库
     */
    public static void closeDB(long bookId, long UserId) {
        synchronized (dbMap) {
            // Does nothing when no instance is cached for this key.
            if (dbMap.containsKey(bookId + "_" + UserId)) {
                QDBookDatabase qDBookDatabase = dbMap.get(bookId + "_" + UserId);
                if (qDBookDatabase.mDB != null) {
                    try {
                        qDBookDatabase.mDB.close();
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
                // Dropping the entry makes the next getInstance build and open a new instance.
                dbMap.remove(bookId + "_" + UserId);
            }
        }
    }

    /**
     * 关闭所有数据库
     */
    public static void closeAllDB() {
        synchronized (dbMap) {
            // Entries are only closed during the loop and the map is cleared afterwards, because
            // removing through the map while iterating its key set would throw
            // ConcurrentModificationException.
            Iterator<String> keys = dbMap.keySet().iterator();
            String key;
            QDBookDatabase qDBookDatabase;
            while (keys.hasNext()) {
                key = keys.next();
                qDBookDatabase = dbMap.get(key);
                if (qDBookDatabase.mDB != null) {
                    try {
                        qDBookDatabase.mDB.close();
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
            dbMap.clear();
        }
    }

    /**
     * The file is first looked for at getBookPath(true) + UserId + "/" + bookId + ".qd", for
     * example <dir>/5/1001.qd. If it is missing, a copy under getBookPath() in the user's folder
     * is copied over and then deleted. Failing that, a file named only by book id is moved into
     * the user folder.
     */
    private QDBookDatabase(long bookId, long UserId) throws Exception {
        super();

        File userfolder = new File(QDPath.getBookPath(true) + UserId);

        if (!userfolder.exists()) {
            // The per-user folder is created on first use so the .qd file has a place to go.
            userfolder.mkdirs();
        }

        String filepath = userfolder.getAbsolutePath() + "/" + bookId + ".qd";
        File dbfile = new File(filepath);

        if (!dbfile.exists()) {
            String __oldpath = QDPath.getBookPath() + UserId + "/" + bookId + ".qd";
            String __noidfilepath = QDPath.getBookPath() + bookId + ".qd";
            File f = new File(__oldpath);
            if (f.exists()) {
                QDFileUtil.copyFile(__oldpath, filepath);
                QDFileUtil.deleteAllFiles(f);
            } else {
                f = new File(__noidfilepath);
                if (f.exists()) {
                    f.renameTo(dbfile);
                    QDFileUtil.copyFile(__noidfilepath, filepath);
                    QDFileUtil.deleteAllFiles(f);
                }
            }
        }
        File f = new File(filepath);
        mFilePath = filepath;
        // mFilePath is set before opening so that checkFile can test this path later.
        openDataBase(f);
    }

    @Override
    protected void createTables() {
        try {
            // The table creation and the version stamp are committed together. If any statement
            // throws, the error is logged and endTransaction runs without
            // setTransactionSuccessful, so the whole batch is rolled back.
            mDB.beginTransaction();
            mDB.execSQL(CREATE_CHAPTER);
            mDB.execSQL(CREATE_VOLUMES);
            mDB.execSQL(CREATE_BOOKMARKS);
            mDB.setVersion(DataBaseVersion);
            mDB.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            mDB.endTransaction();
        }
    }

    @Override
    protected void upgradeDB() {
        if (mDB == null)
            return;

        // The steps below are separate ifs, not else-ifs, so an old file runs every later step in
        // order. A file at version 12 gets ChapterIndex and Size, then StartPoint and EndPoint,
        // VolumeName, Level and publishTime, and is then stamped 16.
        int version = mDB.getVersion();
        if (version == DataBaseVersion) {
            return;
        }

        // 创建书签表
        if (version <= 7) {
            try {
                mDB.execSQL(CREATE_BOOKMARKS);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // 书签表添加章节、位置和划线颜色列
        if (version <= 8) {
            try {
                mDB.execSQL("ALTER TABLE bookmark ADD COLUMN ChapterId integer");
                mDB.execSQL("ALTER TABLE bookmark ADD COLUMN StartPos integer");
                mDB.execSQL("ALTER TABLE bookmark ADD COLUMN EndPos integer");
                mDB.execSQL("ALTER TABLE bookmark ADD COLUMN MarkLineColor text");
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // 书签表添加选中内容列
        if (version <= 9) {
            try {
                mDB.execSQL("ALTER TABLE bookmark ADD COLUMN MarkSelectedContent text");
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        if (version <= 10) {
            try {
                mDB.execSQL("ALTER TABLE chapter ADD COLUMN ShowOrder integer");
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        if (version <= 12) {
            try {
                mDB.execSQL("ALTER TABLE chapter ADD COLUMN ChapterIndex integer");
                mDB.execSQL("ALTER TABLE chapter ADD COLUMN Size text");
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        if (version <= 13) {
            try {
                mDB.execSQL("ALTER TABLE chapter ADD COLUMN StartPoint integer");
                mDB.execSQL("ALTER TABLE chapter ADD COLUMN EndPoint integer");
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        if (version <= 14) {
            try {
                mDB.execSQL("ALTER TABLE chapter ADD COLUMN VolumeName text");
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        if (version <= 15) {
            try {
                mDB.execSQL("ALTER TABLE chapter ADD COLUMN Level integer");
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        if (version <= 16) {
            try {
                mDB.execSQL("ALTER TABLE chapter ADD COLUMN publishTime integer");
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        // The version is stamped even if some steps failed, so those steps are not retried on the
        // next open.
        if (version != DataBaseVersion) {
            try {
                mDB.setVersion(DataBaseVersion);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    @Override
    protected void checkDataBase() {
        // Every create statement uses "if not exists", so running this again keeps existing tables
        // and data and only stamps the version again.
        createTables();
    }

    /**
     * Returns true only while the .qd file is still on disk; getInstance uses this to spot a file
     * deleted under a cached instance.
     */
    private boolean checkFile() {
        File dbf = new File(mFilePath);
        return dbf.exists();
    }

}
