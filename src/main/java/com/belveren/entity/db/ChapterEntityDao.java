/*
 * Maps ChapterEntity objects to rows of CHAPTER_ENTITY and back for greenDAO. createTable builds
 * the table and its index. The bindValues overloads put an entity's fields into statement
 * parameters. The readEntity overloads take them back from a cursor. The key is the autoincrement
 * _id, copied into the entity after an insert. Four places must agree on column order, with the
 * ordinal as the column position: Properties, the CREATE TABLE text, the bind indices and the
 * cursor offsets.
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
 * DAO for table "CHAPTER_ENTITY", in greenDAO's generated form. One row a chapter; the unique index on book and chapter makes insertOrReplace refresh a chapter stored before.
 */
public class ChapterEntityDao extends AbstractDao<ChapterEntity, Long> {

    public static final String TABLENAME = "CHAPTER_ENTITY";

    /**
     * Properties of entity ChapterEntity: the ordinal is the column's position.
     */
    public static class Properties {
        /**
         * The key property is a Long rather than a long, so a null id marks an entity that has not
         * been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * BookId is the only boxed column besides the id, and its column has no NOT NULL, so a
         * chapter row may carry no book. All the primitive properties below map to NOT NULL
         * columns.
         */
        public final static Property BookId = new Property(1, Long.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(2, long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(3, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterOrder = new Property(4, int.class, "chapterOrder", false, "CHAPTER_ORDER");
        public final static Property VipStatus = new Property(5, int.class, "vipStatus", false, "VIP_STATUS");
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Cphid = new Property(7, long.class, "cphid", false, "CPHID");
        public final static Property RecordUpdateTime = new Property(8, long.class, "recordUpdateTime", false, "RECORD_UPDATE_TIME");
        /**
         * chapterPages is the last column at ordinal 9, so it is bound at parameter 10 and read at
         * offset + 9.
         */
        public final static Property ChapterPages = new Property(9, int.class, "chapterPages", false, "CHAPTER_PAGES");
    }

    public ChapterEntityDao(DaoConfig config) {
        super(config);
    }

    public ChapterEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for the index too, so with ifNotExists both statements pass over
        // an existing table and index instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER ," + // 1: bookId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapterId
                "\"CHAPTER_NAME\" TEXT ," + // 3: chapterName
                "\"CHAPTER_ORDER\" INTEGER NOT NULL ," + // 4: chapterOrder
                "\"VIP_STATUS\" INTEGER NOT NULL ," + // 5: vipStatus
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 6: updateTime
                "\"CPHID\" INTEGER NOT NULL ," + // 7: cphid
                "\"RECORD_UPDATE_TIME\" INTEGER NOT NULL ," + // 8: recordUpdateTime
                "\"CHAPTER_PAGES\" INTEGER NOT NULL);"); // 9: chapterPages
        // SQLite treats NULLs in a unique index as distinct. Rows with a null BOOK_ID therefore
        // never collide, even when they share a CHAPTER_ID. Two rows with the same non-null pair
        // cannot both exist.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAPTER_ENTITY_BOOK_ID_CHAPTER_ID ON \"CHAPTER_ENTITY\"" +
                " (\"BOOK_ID\" ASC,\"CHAPTER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterEntity entity) {
        // Null fields are skipped rather than bound. Clearing first leaves them NULL, instead of
        // keeping whatever the reused statement held for a previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, one above the column ordinal. For example,
            // chapterId at ordinal 2 is bound at 3, and chapterName at ordinal 3 at 4.
            stmt.bindLong(1, id);
        }
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(2, bookId);
        }
        stmt.bindLong(3, entity.getChapterId());
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(4, chapterName);
        }
        stmt.bindLong(5, entity.getChapterOrder());
        stmt.bindLong(6, entity.getVipStatus());
        stmt.bindLong(7, entity.getUpdateTime());
        stmt.bindLong(8, entity.getCphid());
        stmt.bindLong(9, entity.getRecordUpdateTime());
        stmt.bindLong(10, entity.getChapterPages());
    }

    /**
     * This overload does the same work for the platform SQLiteStatement. A column change must be
     * made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(2, bookId);
        }
        stmt.bindLong(3, entity.getChapterId());
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(4, chapterName);
        }
        stmt.bindLong(5, entity.getChapterOrder());
        stmt.bindLong(6, entity.getVipStatus());
        stmt.bindLong(7, entity.getUpdateTime());
        stmt.bindLong(8, entity.getCphid());
        stmt.bindLong(9, entity.getRecordUpdateTime());
        stmt.bindLong(10, entity.getChapterPages());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor; it is 0 for a plain
        // select of this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChapterEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column ordinals. The nullable columns are checked with
        // isNull, and the NOT NULL ones are read directly.
        return new ChapterEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bookId
                cursor.getLong(offset + 2), // chapterId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterName
                cursor.getInt(offset + 4), // chapterOrder
                cursor.getInt(offset + 5), // vipStatus
                cursor.getLong(offset + 6), // updateTime
                cursor.getLong(offset + 7), // cphid
                cursor.getLong(offset + 8), // recordUpdateTime
                cursor.getInt(offset + 9) // chapterPages
        );
    }

    @Override
    public void readEntity(Cursor cursor, ChapterEntity entity, int offset) {
        // This overload refreshes an existing object in place with the same column mapping,
        // instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChapterId(cursor.getLong(offset + 2));
        entity.setChapterName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChapterOrder(cursor.getInt(offset + 4));
        entity.setVipStatus(cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
        entity.setCphid(cursor.getLong(offset + 7));
        entity.setRecordUpdateTime(cursor.getLong(offset + 8));
        entity.setChapterPages(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChapterEntity entity, long rowId) {
        // In SQLite, an INTEGER PRIMARY KEY column is the rowid, so the rowid returned by the
        // insert is the new _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChapterEntity entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChapterEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes of a loaded entity back to its row by key.
        return true;
    }
}
