/*
 * Maps Analysis objects to the ANALYSIS table for greenDAO. createTable and dropTable manage the
 * schema, and bindValues writes an entity into an insert or update statement. readEntity and
 * readKey build it back from a cursor, and updateKeyAfterInsert copies the generated row id into
 * the entity. Each of these relies on the same column order, _id first and CONTENT second.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ANALYSIS".
 */
public class AnalysisDao extends AbstractDao<Analysis, Long> {

    public static final String TABLENAME = "ANALYSIS";

    public static class Properties {
        /**
         * Property ordinals are the column indexes: bindValues binds at ordinal + 1, because
         * SQLite parameters start at 1, and the read methods use offset + ordinal. Reordering in
         * one place alone shifts every column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public AnalysisDao(DaoConfig config) {
        super(config);
    }

    public AnalysisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never hand out an id again, even after the highest row has
        // been deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"ANALYSIS\" (" //
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: id
                + "\"CONTENT\" TEXT);"); // 1: content
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANALYSIS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Analysis entity) {
        // Null fields are skipped rather than bound, so clearing first keeps a value from the
        // previously bound entity out of this row. An unbound id becomes NULL, and SQLite then
        // picks the row id itself.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Analysis entity) {
        // Same binding as above for the platform statement type; keep both in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so column 0 is read at offset
        // + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Analysis readEntity(Cursor cursor, int offset) {
        return new Analysis(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, Analysis entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(Analysis entity, long rowId) {
        // Writing the row id back lets the same object be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Analysis entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Analysis entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
