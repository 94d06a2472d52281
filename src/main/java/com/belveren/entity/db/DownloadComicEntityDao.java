/*
 * Maps DownloadComicEntity to SQLite through greenDAO's AbstractDao. createTable and dropTable
 * manage the table and its index, the bindValues overloads copy an entity into statement
 * parameters, and readKey and the readEntity overloads build or refresh one from a cursor. All of
 * these share one column order: a Properties ordinal, its place in CREATE TABLE, its bind index
 * (ordinal plus one) and its cursor position (offset plus ordinal) must change together. After an
 * insert, updateKeyAfterInsert copies the row id into the entity for getKey and hasKey.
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
 * DAO for table "DOWNLOAD_COMIC_ENTITY", in greenDAO's generated form. One row a comic in the download manager, unique by book.
 */
public class DownloadComicEntityDao extends AbstractDao<DownloadComicEntity, Long> {

    public static final String TABLENAME = "DOWNLOAD_COMIC_ENTITY";

    /**
     * Properties of entity DownloadComicEntity: the ordinal is the column's position.
     */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key; it maps to "_id" rather than an upper-case
         * name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Cpid = new Property(6, long.class, "cpid", false, "CPID");
        public final static Property Cpbid = new Property(7, long.class, "cpbid", false, "CPBID");
        public final static Property Total = new Property(8, int.class, "total", false, "TOTAL");
        public final static Property Done = new Property(9, int.class, "done", false, "DONE");
        public final static Property Size = new Property(10, long.class, "size", false, "SIZE");
    }

    public DownloadComicEntityDao(DaoConfig config) {
        super(config);
    }

    public DownloadComicEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Shared by both statements, so the table and its index either both tolerate already
        // existing or both fail if present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row. Every data column
        // except BOOK_NAME is NOT NULL because its field is a primitive.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_COMIC_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"BOOK_NAME\" TEXT ," + // 2: bookName
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 5: updateTime
                "\"CPID\" INTEGER NOT NULL ," + // 6: cpid
                "\"CPBID\" INTEGER NOT NULL ," + // 7: cpbid
                "\"TOTAL\" INTEGER NOT NULL ," + // 8: total
                "\"DONE\" INTEGER NOT NULL ," + // 9: done
                "\"SIZE\" INTEGER NOT NULL);"); // 10: size
        // Allows one row per book. A second insert with the same BOOK_ID breaks this index unless
        // it is an insertOrReplace, which deletes the old row first.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DOWNLOAD_COMIC_ENTITY_BOOK_ID ON \"DOWNLOAD_COMIC_ENTITY\"" +
                " (\"BOOK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_COMIC_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadComicEntity entity) {
        // Clears first because greenDAO reuses statements. A null id or bookName leaves its
        // parameter unbound, and without the clear it would keep the previous entity's value
        // instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each parameter index is the property ordinal plus one: BookId, ordinal 1, binds at 2;
        // Size, ordinal 10, binds at 11.
        stmt.bindLong(2, entity.getBookId());
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindLong(7, entity.getCpid());
        stmt.bindLong(8, entity.getCpbid());
        stmt.bindLong(9, entity.getTotal());
        stmt.bindLong(10, entity.getDone());
        stmt.bindLong(11, entity.getSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadComicEntity entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type; the two
        // must stay in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindLong(7, entity.getCpid());
        stmt.bindLong(8, entity.getCpbid());
        stmt.bindLong(9, entity.getTotal());
        stmt.bindLong(10, entity.getDone());
        stmt.bindLong(11, entity.getSize());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column after offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadComicEntity readEntity(Cursor cursor, int offset) {
        // Reads column offset plus ordinal, so with offset 0 status comes from column 3 and size
        // from column 10. A nonzero offset lets a joined row carry other columns before these.
        return new DownloadComicEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // bookId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
                cursor.getInt(offset + 3), // status
                cursor.getLong(offset + 4), // createTime
                cursor.getLong(offset + 5), // updateTime
                cursor.getLong(offset + 6), // cpid
                cursor.getLong(offset + 7), // cpbid
                cursor.getInt(offset + 8), // total
                cursor.getInt(offset + 9), // done
                cursor.getLong(offset + 10) // size
        );
    }

    @Override
    public void readEntity(Cursor cursor, DownloadComicEntity entity, int offset) {
        // Refreshes an existing instance in place with the same positions instead of allocating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
        entity.setCpid(cursor.getLong(offset + 6));
        entity.setCpbid(cursor.getLong(offset + 7));
        entity.setTotal(cursor.getInt(offset + 8));
        entity.setDone(cursor.getInt(offset + 9));
        entity.setSize(cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadComicEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY, the row id returned by the insert is the _id value, so the
        // entity now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadComicEntity entity) {
        // Returns null for a null entity as well as for one never inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownloadComicEntity entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write keys into entities and refresh them in place through
        // the setters.
        return true;
    }
}
