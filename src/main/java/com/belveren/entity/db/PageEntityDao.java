/*
 * Maps PageEntity to SQLite through greenDAO's AbstractDao. createTable builds the table and a
 * unique index over book, chapter and page, the bindValues overloads copy an entity into statement
 * parameters, and readKey and the readEntity overloads build or refresh one from a cursor. Column
 * order is shared by the Properties ordinals, CREATE TABLE, the bind indexes (ordinal plus one)
 * and the cursor positions (offset plus ordinal), so a new column must go in the same place in
 * each. updateKeyAfterInsert puts the new row id into the entity for getKey and hasKey.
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
 * DAO for table "PAGE_ENTITY", in greenDAO's generated form. One row a page of a chapter; the unique index on book, chapter and page makes insertOrReplace refresh a page stored before.
 */
public class PageEntityDao extends AbstractDao<PageEntity, Long> {

    public static final String TABLENAME = "PAGE_ENTITY";

    /**
     * Properties of entity PageEntity: the ordinal is the column's position.
     */
    public static class Properties {
        /**
         * Id is the one primary-key property and maps to "_id"; the other eleven use upper-case
         * column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(2, long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property PageId = new Property(3, long.class, "pageId", false, "PAGE_ID");
        public final static Property PageOrder = new Property(4, int.class, "pageOrder", false, "PAGE_ORDER");
        public final static Property PageName = new Property(5, String.class, "pageName", false, "PAGE_NAME");
        public final static Property PageType = new Property(6, int.class, "pageType", false, "PAGE_TYPE");
        public final static Property Width = new Property(7, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(8, int.class, "height", false, "HEIGHT");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property UpdateTime = new Property(10, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property RecordUpdateTime = new Property(11, long.class, "recordUpdateTime", false, "RECORD_UPDATE_TIME");
    }

    public PageEntityDao(DaoConfig config) {
        super(config);
    }

    public PageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Applied to both statements, so the table and the index are created under the same IF NOT
        // EXISTS choice.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Among the data columns, only PAGE_NAME and IMAGE_URL lack NOT NULL, matching the two
        // String fields. AUTOINCREMENT keeps deleted ids from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapterId
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 3: pageId
                "\"PAGE_ORDER\" INTEGER NOT NULL ," + // 4: pageOrder
                "\"PAGE_NAME\" TEXT ," + // 5: pageName
                "\"PAGE_TYPE\" INTEGER NOT NULL ," + // 6: pageType
                "\"WIDTH\" INTEGER NOT NULL ," + // 7: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 8: height
                "\"IMAGE_URL\" TEXT ," + // 9: imageUrl
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 10: updateTime
                "\"RECORD_UPDATE_TIME\" INTEGER NOT NULL);"); // 11: recordUpdateTime
        // On a clash in (BOOK_ID, CHAPTER_ID, PAGE_ID), an insertOrReplace of an entity with a
        // null id deletes the old row and inserts a new one under a fresh _id, while a plain
        // insert fails. For example, book 7, chapter 3, page 12 stored twice leaves one row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PAGE_ENTITY_BOOK_ID_CHAPTER_ID_PAGE_ID ON \"PAGE_ENTITY\"" +
                " (\"BOOK_ID\" ASC,\"CHAPTER_ID\" ASC,\"PAGE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageEntity entity) {
        // Cleared so that a null id, pageName or imageUrl binds as NULL rather than keeping the
        // value from the statement's last use.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound key parameter lets SQLite assign the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each index is the ordinal plus one: PageId, ordinal 3, binds at 4; RecordUpdateTime,
        // ordinal 11, binds at 12.
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getChapterId());
        stmt.bindLong(4, entity.getPageId());
        stmt.bindLong(5, entity.getPageOrder());
        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(6, pageName);
        }
        stmt.bindLong(7, entity.getPageType());
        stmt.bindLong(8, entity.getWidth());
        stmt.bindLong(9, entity.getHeight());
        // Parameters 6 and 10 are bound only when non-null, mirroring the two nullable TEXT
        // columns.
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }
        stmt.bindLong(11, entity.getUpdateTime());
        stmt.bindLong(12, entity.getRecordUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PageEntity entity) {
        // Identical to the DatabaseStatement overload, for the platform statement type; change
        // both together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getChapterId());
        stmt.bindLong(4, entity.getPageId());
        stmt.bindLong(5, entity.getPageOrder());
        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(6, pageName);
        }
        stmt.bindLong(7, entity.getPageType());
        stmt.bindLong(8, entity.getWidth());
        stmt.bindLong(9, entity.getHeight());
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }
        stmt.bindLong(11, entity.getUpdateTime());
        stmt.bindLong(12, entity.getRecordUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset itself, giving null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PageEntity readEntity(Cursor cursor, int offset) {
        // Reads column offset plus ordinal: with offset 0, imageUrl comes from column 9 and
        // recordUpdateTime from column 11. The full constructor is used so that recordUpdateTime
        // keeps its stored value instead of getting a fresh stamp.
        return new PageEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // bookId
                cursor.getLong(offset + 2), // chapterId
                cursor.getLong(offset + 3), // pageId
                cursor.getInt(offset + 4), // pageOrder
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pageName
                cursor.getInt(offset + 6), // pageType
                cursor.getInt(offset + 7), // width
                cursor.getInt(offset + 8), // height
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imageUrl
                cursor.getLong(offset + 10), // updateTime
                cursor.getLong(offset + 11) // recordUpdateTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, PageEntity entity, int offset) {
        // Refreshes a given instance with the same positions; every field is overwritten,
        // recordUpdateTime included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setChapterId(cursor.getLong(offset + 2));
        entity.setPageId(cursor.getLong(offset + 3));
        entity.setPageOrder(cursor.getInt(offset + 4));
        entity.setPageName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPageType(cursor.getInt(offset + 6));
        entity.setWidth(cursor.getInt(offset + 7));
        entity.setHeight(cursor.getInt(offset + 8));
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.getLong(offset + 10));
        entity.setRecordUpdateTime(cursor.getLong(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(PageEntity entity, long rowId) {
        // The row id from the insert equals _id for this INTEGER PRIMARY KEY, so the entity gains
        // its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PageEntity entity) {
        // Returns null for a null entity or one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PageEntity entity) {
        // Throws NullPointerException on a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO set keys and refresh entities through the setters.
        return true;
    }
}
