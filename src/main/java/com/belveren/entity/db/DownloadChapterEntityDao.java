/*
 * Maps DownloadChapterEntity objects to rows of DOWNLOAD_CHAPTER_ENTITY and back for greenDAO. It
 * follows the same pattern as ChapterEntityDao but has fifteen columns. createTable adds a unique
 * index over book and chapter. Both bindValues overloads write the fields at parameter ordinal +
 * 1. Both readEntity overloads read them at offset + ordinal. The autoincrement _id is copied into
 * the entity after an insert. Query builders filter and sort through the Properties constants; for
 * example, DownloadUtil.getChapters filters on BookId and orders by ChapterOrder.
 */
package com.belveren.entity.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_CHAPTER_ENTITY", in greenDAO's generated form. One row a downloaded or queued chapter, unique by book and chapter.
 */
public class DownloadChapterEntityDao extends AbstractDao<DownloadChapterEntity, Long> {

    public static final String TABLENAME = "DOWNLOAD_CHAPTER_ENTITY";

    /**
     * Properties of entity DownloadChapterEntity: the ordinal is the column's position.
     */
    public static class Properties {
        /**
         * Id is a Long so that null can mark a row not yet inserted. It is the only nullable key
         * field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Unlike ChapterEntity, BookId here is a primitive long with a NOT NULL column, so every
         * row has a book.
         */
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(2, long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property PageSize = new Property(6, int.class, "pageSize", false, "PAGE_SIZE");
        public final static Property DownloadPageSize = new Property(7, int.class, "downloadPageSize", false, "DOWNLOAD_PAGE_SIZE");
        public final static Property ChapterOrder = new Property(8, int.class, "chapterOrder", false, "CHAPTER_ORDER");
        public final static Property VipStatus = new Property(9, int.class, "vipStatus", false, "VIP_STATUS");
        public final static Property Cphid = new Property(10, long.class, "cphid", false, "CPHID");
        public final static Property Cpbid = new Property(11, long.class, "cpbid", false, "CPBID");
        public final static Property Cpid = new Property(12, long.class, "cpid", false, "CPID");
        /**
         * Besides the id, chapterName is the only nullable column. A null name is left unbound and
         * is read back as null.
         */
        public final static Property ChapterName = new Property(13, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterUpdateTime = new Property(14, long.class, "chapterUpdateTime", false, "CHAPTER_UPDATE_TIME");
    }

    public DownloadChapterEntityDao(DaoConfig config) {
        super(config);
    }

    public DownloadChapterEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix also guards the index statement below.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_CHAPTER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapterId
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 5: updateTime
                "\"PAGE_SIZE\" INTEGER NOT NULL ," + // 6: pageSize
                "\"DOWNLOAD_PAGE_SIZE\" INTEGER NOT NULL ," + // 7: downloadPageSize
                "\"CHAPTER_ORDER\" INTEGER NOT NULL ," + // 8: chapterOrder
                "\"VIP_STATUS\" INTEGER NOT NULL ," + // 9: vipStatus
                "\"CPHID\" INTEGER NOT NULL ," + // 10: cphid
                "\"CPBID\" INTEGER NOT NULL ," + // 11: cpbid
                "\"CPID\" INTEGER NOT NULL ," + // 12: cpid
                "\"CHAPTER_NAME\" TEXT ," + // 13: chapterName
                "\"CHAPTER_UPDATE_TIME\" INTEGER NOT NULL);"); // 14: chapterUpdateTime
        // Both indexed columns are NOT NULL, so no row escapes the uniqueness rule. A second plain
        // insert for the same book and chapter fails, while insertOrReplace replaces the stored
        // row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DOWNLOAD_CHAPTER_ENTITY_BOOK_ID_CHAPTER_ID ON \"DOWNLOAD_CHAPTER_ENTITY\"" +
                " (\"BOOK_ID\" ASC,\"CHAPTER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_CHAPTER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadChapterEntity entity) {
        // Clearing first makes a skipped null bind leave NULL, instead of a value a reused
        // statement kept from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each parameter index is the ordinal plus one. For example, bookId at ordinal 1 is bound
        // at 2, chapterName at 13 is bound at 14, and chapterUpdateTime at 14 is bound at 15.
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getChapterId());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindLong(7, entity.getPageSize());
        stmt.bindLong(8, entity.getDownloadPageSize());
        stmt.bindLong(9, entity.getChapterOrder());
        stmt.bindLong(10, entity.getVipStatus());
        stmt.bindLong(11, entity.getCphid());
        stmt.bindLong(12, entity.getCpbid());
        stmt.bindLong(13, entity.getCpid());
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(14, chapterName);
        }
        stmt.bindLong(15, entity.getChapterUpdateTime());
    }

    /**
     * This is the same binding for the platform SQLiteStatement. A column change must be made in
     * both overloads and in both readEntity methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadChapterEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getChapterId());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindLong(7, entity.getPageSize());
        stmt.bindLong(8, entity.getDownloadPageSize());
        stmt.bindLong(9, entity.getChapterOrder());
        stmt.bindLong(10, entity.getVipStatus());
        stmt.bindLong(11, entity.getCphid());
        stmt.bindLong(12, entity.getCpbid());
        stmt.bindLong(13, entity.getCpid());
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(14, chapterName);
        }
        stmt.bindLong(15, entity.getChapterUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start later in the cursor; it is 0 for a plain
        // select.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadChapterEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the column ordinals 0 to 14. Only id and chapterName are checked with
        // isNull, because every other column is NOT NULL.
        return new DownloadChapterEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // bookId
                cursor.getLong(offset + 2), // chapterId
                cursor.getInt(offset + 3), // status
                cursor.getLong(offset + 4), // createTime
                cursor.getLong(offset + 5), // updateTime
                cursor.getInt(offset + 6), // pageSize
                cursor.getInt(offset + 7), // downloadPageSize
                cursor.getInt(offset + 8), // chapterOrder
                cursor.getInt(offset + 9), // vipStatus
                cursor.getLong(offset + 10), // cphid
                cursor.getLong(offset + 11), // cpbid
                cursor.getLong(offset + 12), // cpid
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // chapterName
                cursor.getLong(offset + 14) // chapterUpdateTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, DownloadChapterEntity entity, int offset) {
        // This overload fills an existing object in place with the same mapping, so an entity
        // already held can be refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setChapterId(cursor.getLong(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
        entity.setPageSize(cursor.getInt(offset + 6));
        entity.setDownloadPageSize(cursor.getInt(offset + 7));
        entity.setChapterOrder(cursor.getInt(offset + 8));
        entity.setVipStatus(cursor.getInt(offset + 9));
        entity.setCphid(cursor.getLong(offset + 10));
        entity.setCpbid(cursor.getLong(offset + 11));
        entity.setCpid(cursor.getLong(offset + 12));
        entity.setChapterName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setChapterUpdateTime(cursor.getLong(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadChapterEntity entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the rowid from the insert is the new id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadChapterEntity entity) {
        // Returns null both for a null entity and for an entity that has not been inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownloadChapterEntity entity) {
        // A false result means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update a loaded entity's row by its key.
        return true;
    }
}
