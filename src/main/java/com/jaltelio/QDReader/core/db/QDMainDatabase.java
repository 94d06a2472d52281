/*
 * Keeps one shared handle to the app's main SQLite database: its constructor restores the local
 * file from a backup on external storage when the local one is missing. The constructor then opens
 * it, and closeDB copies the local file back out after closing. The schema lives in DDL string
 * constants. createTables runs all of them in a single transaction and stamps DataBaseVersion.
 * upgradeDB applies the version-guarded ALTER and CREATE steps to a database whose stored version
 * is older. getInstance swaps in a fresh instance whenever the current handle is null or closed,
 * so callers can keep asking for it after a close.
 */
package com.jaltelio.QDReader.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.io.QDFileUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.sql.QDBaseDatabase;

import java.io.File;

public class QDMainDatabase extends QDBaseDatabase
{
    /**
     * Single shared instance, replaced rather than reopened when its handle is lost.
     */
    private static QDMainDatabase mInstance = null;

    /**
     * Synchronized so two threads can't each build an instance. An instance whose constructor
     * failed keeps a null mDB, so it is discarded here and the open is retried on the next call.
     */
    public static synchronized QDMainDatabase getInstance()
    {
        if (mInstance == null || mInstance.mDB == null || !mInstance.mDB.isOpen())
        {
            mInstance = new QDMainDatabase();
        }
        return mInstance;
    }

    /**
     * Any failure during restore or open is logged and swallowed, leaving mDB unset; getInstance
     * detects that state.
     */
    private QDMainDatabase()
    {
        if (mDB == null || !mDB.isOpen())
        {
            final Context context = ApplicationContext.getInstance();
            try
            {
                File Db = new File(QDPath.getSDCardDBFilePath());
                // The folder for the app's database path may not exist yet on a fresh install, so
                // it is created before a backup is copied into it.
                File file = context.getDatabasePath("QDReader");
                String path = file.getParent();
                File folder = new File(path);
                if (!folder.exists())
                {
                    folder.mkdirs();
                }

                // 本地数据库不存在时，从SD卡中的备份恢复
                if (!file.exists() && Db.exists())
                {
                    QDFileUtil.copyFile(Db, file, true);
                }
                openDataBase(file);
            }
            catch (Exception e)
            {
                QDLog.exception(e);
            }
        }
    }

    private SQLiteDatabase openDatabase(String path)
    {
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    protected void upgradeDB()
    {
        // Returns quietly when no database is open.
        if (mDB == null)
        {
            return;
        }

        // The steps are cumulative: a database at 100 runs every block from 101 to 106 in order. A
        // new step needs its own "version < N" block and a matching raise of DataBaseVersion.
        int version = mDB.getVersion();
        // Example: a stored version of 104 skips the 101 to 104 blocks. It creates cover_update,
        // IntelliInfo and latest_para_comment_list, then sets the version to 106. The version
        // guards are what stop the ADD COLUMN steps from running twice on the same database.
        if (version < 101)
        {
            mDB.execSQL("ALTER TABLE browser_history_book ADD COLUMN Type text");
        }
        if (version < 102)
        {
            mDB.execSQL("ALTER TABLE browser_history_book ADD COLUMN QDUserId integer");
            mDB.execSQL("ALTER TABLE interaction ADD COLUMN HD integer");
            mDB.execSQL("ALTER TABLE interaction ADD COLUMN HDEnable integer");
            mDB.execSQL("ALTER TABLE interaction ADD COLUMN HDAvailable integer");
        }
        if(version < 103)
        {
            mDB.execSQL(CREATE_BROWSER_HISTORY_BOOK);
        }
        if(version < 104)
        {
            mDB.execSQL(CREATE_PARA_COMMENT_COUNT);

        }
        if(version < 105)
        {
            mDB.execSQL(CREATE_UPDATE_COVER);
            mDB.execSQL(CREATE_INTELLI_INFO);
        }
        if(version < 106)
        {
            mDB.execSQL(CREATE_LATEST_PARA_COMMENT_LIST);
        }
        // A failed setVersion is only logged, so the stored version stays at its old value.
        if (version != DataBaseVersion)
        {
            try
            {
                mDB.setVersion(DataBaseVersion);
            }
            catch (Exception e)
            {
                QDLog.exception(e);
            }
        }
    }

    /**
     * Every statement in createTables uses IF NOT EXISTS, so running it on an existing database
     * adds only the tables and indexes that are missing.
     */
    @Override
    protected void checkDataBase()
    {
        createTables();
    }

    /**
     * Written by both createTables and upgradeDB, so every schema change must move this number and
     * the upgrade blocks together.
     */
    private static final int DataBaseVersion = 106;

    /**
     * BookId is the local autoincrement key. Uniqueness of a book per user comes from
     * CREATE_BOOK_UNIQUE_INDEX, not from this table definition.
     */
    private static final String CREATE_BOOK = "create table if not exists book (" +
        "BookId  integer primary key autoincrement," +
        "QDBookId integer, " +
        "BookName text, " +
        "Cover text, " +
        "FilePath text, " +
        "Position integer," +
        "Position2 integer, " +
        "Type text," +
        "FileSize integer," +
        "LastReadTime integer," +
        "ReadPercent float," +
        "CategoryId integer," +
        "Author text," +
        "QDUserId integer," +
        "BookStatus text," +
        "Status integer," +
        "LastChapterId integer," +
        "LastChapterName text," +
        "LastChapterTime integer," +     //最新更新时间
        "AutoBuyNextChapter integer," +    //自动购买下一章
        "AutoBuyNextChapterSet integer," +
        "Position3 integer," +
        "IsGeneratedChapter integer," +
        "UnReadChapter integer," +
        "HasNew integer," +
        "StartScrollY integer," +   //文档流开始滚动的位置
        "SortTime integer," +
        "AddSource integer," +
        "IsTop integer," +
        "OpTime integer" +  //记录操作编辑时间

        ");";



    /**
     * A second row with the same (qdbookid, qduserid) pair makes the insert fail. SQLite treats
     * NULLs as distinct in unique indexes, so rows with a null in either column never clash.
     */
    private static final String CREATE_BOOK_UNIQUE_INDEX =
            "create unique index if not exists uk_bookuk1 on book (qdbookid,qduserid);";


    /**
     * Rows point at book only through BookId; no foreign key is declared, so deleting a book
     * leaves its chapters unless they are removed separately.
     */
    private static final String CREATE_TXT_CHAPTER = "create table if not exists txtchapter (" +
        "ChapterId integer primary key autoincrement," +
        "BookId integer," +
        "Position integer," +
        "ChapterName text" +
        ")";

    private static final String CREATE_BOOKMARK = "create table if not exists bookmark (" +
        "Id integer primary key autoincrement," +
        "BookId integer," +
        "Description text," +
        "Position integer," +
        "Position2 integer," +
        "CreateTime integer," +
        "ReadPercent float" +
        ");";

    private static final String CREATE_CATEGORY = "create table if not exists category (" +
        "Id integer primary key autoincrement," +
        "Name text," +
        "CreateTime integer," +
        "ShowOrder integer," +
        "QDUserId integer," +
        "QDCategoryId integer," +
        "Status integer" +
        ");";

    private static final String CREATE_USER = "create table if not exists user (" +
        "QDUserId integer primary key," +
        "UserToken text," +
        "CmfuToken text," +
        "SinaToken text," +
        "TencentToken text," +
        "SinaOverdueTime integer," +
        "TencentOverdueTime integer," +
        "CategoryName text" +
        ")";

    /**
     * No key is declared, so several rows with the same QDUserId and Key can coexist.
     */
    private static final String CREATE_USER_EXTRA = "create table if not exists userextra(" +
        "QDUserId integer , " +
        "Key text ," +
        "Value text" +
        ");";

    private static final String CREATE_MSG_TABLE =      //互动信息表
        "create table if not exists MessageRecord(" +
            "Id integer primary key autoincrement," +
            "MsgId integer," +
            "Time integer," +
            "SenderID integer," +
            "FromUserId integer," +
            "ToUserId integer," +
            "SenderFrom integer," +
            "Userid integer," +
            "MsgBody text," +
            "ActionUrl text," +
            "State integer,"+
            "NoticeType integer,"+
            "FromType integer,"+  //标记消息来自于那里
            "Title text,"+
            "ActionTitle text,"+
            "PushImage text,"+
            "FormatType integer"+
            ")";


    private static final String CREATE_MSG_SENDER_TABLE =   //互动信息发送者表
        "create table if not exists MessageSender(" +
            "Id integer primary key autoincrement," +
            "SenderID integer," +
            "Userid integer," +
            "Name text," +
            "MsgId integer," +   //最后一个消息Id
            "ImageUrl text," +
            "FromType integer," + //信息来自哪里？
            "ToolBars text," +
            "CanReply integer,"+  //控制发送者可否回复
            "UnReadCount integer"+
            ")";


    /**
     * The composite primary key allows one Value per Key per book, and writing the same pair again
     * conflicts. createTables also adds an index on BookId.
     */
    private static final String CREATE_BOOK_EXTRA = "create table if not exists bookextra(" +
        "BookId integer, " +
        "Key text," +
        "Value text," +
        "constraint Id_BookId primary key (BookId,Key)" +
        ");";

    /**
     * Databases older than version 102 receive the HD columns through upgradeDB rather than
     * through this statement.
     */
    private static final String CREATE_INTERACTION_TABLE = "create table if not exists interaction(" +//用户互动状态表
        "QDBookId integer," +
        "PL integer,"+
        "PLEnable integer,"+
        "TJ integer,"+
        "TJEnable integer,"+
        "TJAvailable integer," +
        "YP integer,"+
        "YPEnable integer,"+
        "YPType text,"+
        "YPAvailable integer," +
        "DS integer,"+ //打赏状态
        "DSEnable integer,"+
        "HD integer,"+    //活动状态
        "HDEnable integer,"+
        "HDAvailable integer" +

        ");";

    /**
     * Also run by the 103 upgrade step; IF NOT EXISTS keeps that second run harmless on new
     * databases.
     */
    private static final String CREATE_BROWSER_HISTORY_BOOK = "create table if not exists browser_history_book (" +
        "BookId  integer primary key autoincrement," +
        "QDBookId integer, " +
        "BookName text, " +
        "Author text," +
        "BookDescription text," +
        "Type text," +
        "QDUserId integer," +
        "LastReadTime integer" +
        ");";

    /**
    章节段落点评页 精彩点评
     */
    private static final String CREATE_ESSENCE_CHAPTER_COMMENTS = "CREATE TABLE IF NOT EXISTS essence_chaptercomment (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "qdBookId INTEGER," +
            "chapterId INTEGER," +
            "jsonContent TEXT," +
            "count INTEGER," + //评论数量
            "createTime INTEGER" +
            ");";

    /**
     * Databases below version 104 get this table from upgradeDB.
     */
    private static final String CREATE_PARA_COMMENT_COUNT = "CREATE TABLE IF NOT EXISTS para_comment_count (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "qdBookId INTEGER," +
            "chapterId INTEGER," +
            "jsonContent TEXT," +
            "createTime INTEGER" +
            ");";

    /**
     * 段落的最新点评列表
     */
    private static final String CREATE_LATEST_PARA_COMMENT_LIST = "CREATE TABLE IF NOT EXISTS latest_para_comment_list (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "qdBookId INTEGER," +
            "chapterId INTEGER," +
            "startPositionIndex INTEGER," +
            "endPositionIndex INTEGER," +
            "paragraphId INTEGER," +
            "allOwnSend INTEGER," +
            "jsonContent TEXT," +
            "createTime INTEGER" +
            ");";

    /**
     * 章后活动表
     */
    private static final String CREATE_ESSENCE_CHAPTER_END_ACTIVITY = "CREATE TABLE IF NOT EXISTS essence_chapterendactivity (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "qdBookId INTEGER," +
            "chapterId INTEGER," +
            "jsonContent TEXT," +
            "expiredTime INTEGER," + //活动失效时间
            "createTime INTEGER" +
            ");";

    /**
     * Allows one activity row per (qdBookId, chapterId). The index must be created after its
     * table, which the order in createTables keeps.
     */
    private static final String CREATE_ESSENCE_CHAPTER_END_ACTIVITY_UNIQUE_INDEX =
            "create unique index if not exists uk_essencechapterendactivityuk1 on essence_chapterendactivity (qdBookId,chapterId);";



    /**
     * The primary key on (qdBookId, chapterId) allows a single row per chapter, whatever its
     * commentId. Note that createTime is text here, while updateTime is integer.
     */
    private static final String CREATE_ESSENCE_CHAPTER_END_EXTRA_INFO =
            "create table if not exists essence_chapterendextrainfo (" +
                "qdBookId integer, " +
                "chapterId integer, " +
                "commentId integer, " +
                "type integer, " +
                "content text, " +
                "createTime text," +
                "userId integer, "+
                "nickName text, "+
                "avatar text,"+
                "likeCount integer, " + //点赞数量
                "isLike integer," + //是否喜欢
                "isOwn integer,"+
                "replyCount integer,"+
                "authorId text,"+

                "updateTime integer ,"+  //更新时间

                "constraint Id_qdBookId_chapterId primary key (qdBookId,chapterId)" +
                ");";



    /**
     * Holds one Value per (BookId, UserId) pair; older databases get it from the 105 upgrade step.
     */
    private static final String CREATE_INTELLI_INFO =
            "CREATE TABLE IF NOT EXISTS IntelliInfo(" +
            "BookId integer," +
            "UserId integer," +
            "Value text," +
            "constraint Id_Book_User primary key (BookId,UserId)" +
            ");";

    /**
     * Keyed by BookId, giving one cover-update time per book; added for older databases in upgrade
     * 105.
     */
    private static final String CREATE_UPDATE_COVER = "create table if not exists cover_update (" +
            "BookId  integer primary key autoincrement," +
            "UpdateCoverTime integer" +
            ");";

    @Override
    protected void createTables()
    {
        if (mDB == null)
        {
            return;
        }

        // All statements share one transaction. If any of them throws, setTransactionSuccessful is
        // skipped, and endTransaction rolls everything back, including the version stamp. The
        // error is only logged.
        try
        {
            mDB.beginTransaction();
            mDB.execSQL(CREATE_BOOK);
            mDB.execSQL(CREATE_BOOK_UNIQUE_INDEX);
            mDB.execSQL(CREATE_BOOKMARK);
            mDB.execSQL(CREATE_CATEGORY);
            mDB.execSQL(CREATE_TXT_CHAPTER);
            mDB.execSQL(CREATE_USER);
            mDB.execSQL(CREATE_USER_EXTRA);
            // Same columns as the unique index but in the opposite order, serving lookups that
            // filter by user first.
            mDB.execSQL("CREATE INDEX if not exists book_qduserid_idx ON book(QDUserId ASC,QDBookId ASC);");
            mDB.execSQL(CREATE_MSG_TABLE);
            mDB.execSQL(CREATE_MSG_SENDER_TABLE);
            mDB.execSQL(CREATE_BOOK_EXTRA);
            mDB.execSQL("CREATE INDEX if not exists book_extra_idx ON bookextra(BookId ASC);");
            mDB.execSQL(CREATE_INTERACTION_TABLE);
            mDB.execSQL(CREATE_BROWSER_HISTORY_BOOK);
            mDB.execSQL(CREATE_ESSENCE_CHAPTER_COMMENTS);
            mDB.execSQL(CREATE_PARA_COMMENT_COUNT);
            mDB.execSQL(CREATE_LATEST_PARA_COMMENT_LIST);
            mDB.execSQL(CREATE_UPDATE_COVER);
            mDB.execSQL(CREATE_INTELLI_INFO);
            mDB.execSQL(CREATE_ESSENCE_CHAPTER_END_ACTIVITY);
            mDB.execSQL(CREATE_ESSENCE_CHAPTER_END_EXTRA_INFO);
            mDB.execSQL(CREATE_ESSENCE_CHAPTER_END_ACTIVITY_UNIQUE_INDEX);
            // Stamping the version inside the transaction means a fresh database is recorded at
            // the current version only if every table was created.
            mDB.setVersion(DataBaseVersion);

            mDB.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            QDLog.exception(e);
        }
        finally
        {
            mDB.endTransaction();
        }
    }

    @Override
    public void closeDB()
    {
        // The handle is closed before the copy so the file is copied without an open connection
        // writing to it.
        super.closeDB();

        //将mainDatabase同步到SD卡中
        final Context context = ApplicationContext.getInstance();
        // Written to a file named QDReader under the root path, replacing any earlier copy there.
        File SD = new File( QDPath.getRootPath() + "QDReader" );
        File file = context.getDatabasePath("QDReader");
        QDFileUtil.copyFile(file, SD, true);
    }

    public long getTableLength(String table)
    {
        // Table names can't be bound as parameters, so the name is pasted into the SQL. An unknown
        // table makes compileStatement throw.
        String sql = "SELECT COUNT(*) FROM " + table;
        SQLiteStatement statement = mDB.compileStatement(sql);
        try
        {
            return statement.simpleQueryForLong();
        }
        finally
        {
            // Closed in finally so the compiled statement is released even when the query throws.
            statement.close();
        }
    }
}
