/*
 * Maps ComicEntity objects to rows of the COMIC_ENTITY SQLite table for greenDAO's AbstractDao,
 * which calls the bind and read methods here during inserts, updates and queries. The Properties
 * ordinals, the column order in createTable, the 1-based bind positions in bindValues and the
 * cursor offsets in readEntity all describe the same 18 columns, so a column added or moved must
 * change in all four places together. The row id is the key: readKey and getKey return it, and
 * updateKeyAfterInsert writes it back into the entity after an insert.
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
 * DAO for table "COMIC_ENTITY".
*/
public class ComicEntityDao extends AbstractDao<ComicEntity, Long> {

    /**
     * Unquoted table name; the SQL below quotes it as "COMIC_ENTITY", which SQLite treats as the
     * same identifier.
     */
    public static final String TABLENAME = "COMIC_ENTITY";

    /**
     * Properties of entity ComicEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which equals the cursor offset
         * read in readEntity and is one less than the bind index in bindValues; for example
         * BookName is ordinal 2, read at offset + 2 and bound at index 3. Only Id is flagged as
         * the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property AuthorId = new Property(3, long.class, "authorId", false, "AUTHOR_ID");
        public final static Property AuthorName = new Property(4, String.class, "authorName", false, "AUTHOR_NAME");
        public final static Property SubCategoryName = new Property(5, String.class, "subCategoryName", false, "SUB_CATEGORY_NAME");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property BookStatus = new Property(7, String.class, "bookStatus", false, "BOOK_STATUS");
        public final static Property VipStatus = new Property(8, int.class, "vipStatus", false, "VIP_STATUS");
        public final static Property IsOffline = new Property(9, int.class, "isOffline", false, "IS_OFFLINE");
        public final static Property ChargeType = new Property(10, int.class, "chargeType", false, "CHARGE_TYPE");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property Source = new Property(12, int.class, "source", false, "SOURCE");
        public final static Property Cpid = new Property(13, long.class, "cpid", false, "CPID");
        public final static Property Cpbid = new Property(14, long.class, "cpbid", false, "CPBID");
        public final static Property LimitFreeBook = new Property(15, int.class, "limitFreeBook", false, "LIMIT_FREE_BOOK");
        public final static Property LimitExpiredTime = new Property(16, long.class, "limitExpiredTime", false, "LIMIT_EXPIRED_TIME");
        public final static Property RecordUpdateTime = new Property(17, long.class, "recordUpdateTime", false, "RECORD_UPDATE_TIME");
    }


    /**
     * Builds the DAO from a config alone, with no owning session; DaoSession uses the second
     * constructor.
     */
    public ComicEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ComicEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statement, so with ifNotExists true
        // a second call leaves both in place instead of failing on either one.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive entity fields map to NOT NULL INTEGER columns and String fields to nullable
        // TEXT columns, matching the null checks in bindValues and the isNull checks in
        // readEntity. The unique index created next makes inserting a second row with an existing
        // BOOK_ID fail with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"BOOK_NAME\" TEXT," + // 2: bookName
                "\"AUTHOR_ID\" INTEGER NOT NULL ," + // 3: authorId
                "\"AUTHOR_NAME\" TEXT," + // 4: authorName
                "\"SUB_CATEGORY_NAME\" TEXT," + // 5: subCategoryName
                "\"DESCRIPTION\" TEXT," + // 6: description
                "\"BOOK_STATUS\" TEXT," + // 7: bookStatus
                "\"VIP_STATUS\" INTEGER NOT NULL ," + // 8: vipStatus
                "\"IS_OFFLINE\" INTEGER NOT NULL ," + // 9: isOffline
                "\"CHARGE_TYPE\" INTEGER NOT NULL ," + // 10: chargeType
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"SOURCE\" INTEGER NOT NULL ," + // 12: source
                "\"CPID\" INTEGER NOT NULL ," + // 13: cpid
                "\"CPBID\" INTEGER NOT NULL ," + // 14: cpbid
                "\"LIMIT_FREE_BOOK\" INTEGER NOT NULL ," + // 15: limitFreeBook
                "\"LIMIT_EXPIRED_TIME\" INTEGER NOT NULL ," + // 16: limitExpiredTime
                "\"RECORD_UPDATE_TIME\" INTEGER NOT NULL );"); // 17: recordUpdateTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COMIC_ENTITY_BOOK_ID ON COMIC_ENTITY" +
                " (\"BOOK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes along with the table, so the BOOK_ID index needs no
        // separate drop; without ifExists, dropping a table that is not there throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComicEntity entity) {
        // Clearing first matters because statements are reused: a null string below is skipped
        // rather than bound, and without this reset it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
        // Bind positions are 1-based, so column ordinal n is bound at n + 1.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getBookId());
 
        // A null string is left unbound, so SQLite stores NULL in the nullable TEXT column.
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        stmt.bindLong(4, entity.getAuthorId());
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(5, authorName);
        }
 
        String subCategoryName = entity.getSubCategoryName();
        if (subCategoryName != null) {
            stmt.bindString(6, subCategoryName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        String bookStatus = entity.getBookStatus();
        if (bookStatus != null) {
            stmt.bindString(8, bookStatus);
        }
        // Int fields are widened to long for bindLong; readEntity reads them back with getInt.
        stmt.bindLong(9, entity.getVipStatus());
        stmt.bindLong(10, entity.getIsOffline());
        stmt.bindLong(11, entity.getChargeType());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getSource());
        stmt.bindLong(14, entity.getCpid());
        stmt.bindLong(15, entity.getCpbid());
        stmt.bindLong(16, entity.getLimitFreeBook());
        stmt.bindLong(17, entity.getLimitExpiredTime());
        stmt.bindLong(18, entity.getRecordUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicEntity entity) {
        // Mirrors the DatabaseStatement version line for line, but for Android's SQLiteStatement;
        // both must change together whenever a column changes.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getBookId());
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        stmt.bindLong(4, entity.getAuthorId());
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(5, authorName);
        }
 
        String subCategoryName = entity.getSubCategoryName();
        if (subCategoryName != null) {
            stmt.bindString(6, subCategoryName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        String bookStatus = entity.getBookStatus();
        if (bookStatus != null) {
            stmt.bindString(8, bookStatus);
        }
        stmt.bindLong(9, entity.getVipStatus());
        stmt.bindLong(10, entity.getIsOffline());
        stmt.bindLong(11, entity.getChargeType());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getSource());
        stmt.bindLong(14, entity.getCpid());
        stmt.bindLong(15, entity.getCpbid());
        stmt.bindLong(16, entity.getLimitFreeBook());
        stmt.bindLong(17, entity.getLimitExpiredTime());
        stmt.bindLong(18, entity.getRecordUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column, which comes first among this entity's columns in the cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ComicEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 0 bookName
        // is read from column 2 and with offset 18 from column 20. Text columns are checked with
        // isNull so a stored NULL becomes null; numeric columns are NOT NULL and are read
        // directly.
        ComicEntity entity = new ComicEntity( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
            cursor.getLong(offset + 3), // authorId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // authorName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subCategoryName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookStatus
            cursor.getInt(offset + 8), // vipStatus
            cursor.getInt(offset + 9), // isOffline
            cursor.getInt(offset + 10), // chargeType
            cursor.getInt(offset + 11), // type
            cursor.getInt(offset + 12), // source
            cursor.getLong(offset + 13), // cpid
            cursor.getLong(offset + 14), // cpbid
            cursor.getInt(offset + 15), // limitFreeBook
            cursor.getLong(offset + 16), // limitExpiredTime
            cursor.getLong(offset + 17) // recordUpdateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ComicEntity entity, int offset) {
        // Fills an existing instance in place instead of constructing one, reading the same
        // columns at the same offsets as the constructor path; the two paths must list columns in
        // the same order.
        entity.setId(cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthorId(cursor.getLong(offset + 3));
        entity.setAuthorName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubCategoryName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVipStatus(cursor.getInt(offset + 8));
        entity.setIsOffline(cursor.getInt(offset + 9));
        entity.setChargeType(cursor.getInt(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setSource(cursor.getInt(offset + 12));
        entity.setCpid(cursor.getLong(offset + 13));
        entity.setCpbid(cursor.getLong(offset + 14));
        entity.setLimitFreeBook(cursor.getInt(offset + 15));
        entity.setLimitExpiredTime(cursor.getLong(offset + 16));
        entity.setRecordUpdateTime(cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ComicEntity entity, long rowId) {
        // Called after an insert with the row id the insert produced; writing it back lets the
        // same object later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ComicEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ComicEntity entity) {
        // Every call throws, so no code may rely on hasKey for this entity type.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that ComicEntity objects can be modified in place, as the in-place
        // readEntity and updateKeyAfterInsert both do.
        return true;
    }
    
}
