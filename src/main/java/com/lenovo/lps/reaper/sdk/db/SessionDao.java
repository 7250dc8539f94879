/*
 * Maps Session entities to the "session" table. Static helpers create and drop the table,
 * bindValues writes an entity into a statement, and readEntity turns a cursor row back into a
 * Session. Column order is fixed by the Properties ordinals 0 to 5, and both the SQL and every
 * cursor offset follow that order. After an insert, the generated row id is written back into the
 * entity.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SessionDao extends AbstractDao<Session, Long> {
    public static final String TABLENAME = "session";

    /**
     * An ordinal is the column's position in a row. Cursor reads use offset plus ordinal, and
     * statement binds use ordinal plus one.
     */
    public static class Properties {
        /**
         * Id uses the primitive long type, so it has no null case and is always bound.
         */
        public static final Property Id = new Property(0, Long.TYPE, "Id", true,
                "ID");
        public static final Property SessionId
                = new Property(1, Integer.class, "sessionId", false,
                "SESSION_ID");
        public static final Property FirstView = new Property(2, Long.class,
                "firstView", false, "FIRST_VIEW");
        public static final Property PreviousView = new Property(3,
                Long.class, "previousView", false, "PREVIOUS_VIEW");

        public static final Property CurrentView = new Property(4,
                Long.class, "currentView", false, "CURRENT_VIEW");

        public static final Property Visits = new Property(5, Integer.class,
                "visits", false, "VISITS");
    }

    public SessionDao(DaoConfig config) {
        super(config);
    }

    public SessionDao(DaoConfig config,
            DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db,
            boolean ifNotExists) {
        // When ifNotExists is false, the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY, so SQLite treats it as the row id, which is why
        // updateKeyAfterInsert can copy rowId into it.
        db.execSQL("CREATE TABLE "
                + constraint
                + "\"session\" ("
                + "\"ID\" INTEGER PRIMARY KEY NOT NULL ,"
                + "\"SESSION_ID\" INTEGER,"
                + "\"FIRST_VIEW\" INTEGER,"
                + "\"PREVIOUS_VIEW\" INTEGER,"
                + "\"CURRENT_VIEW\" INTEGER,"
                + "\"VISITS\" INTEGER);");
    }

    public static void dropTable(Database db,
            boolean ifExists) {
        StringBuilder sql = new StringBuilder();
        sql.append("DROP TABLE ");
        sql.append(ifExists ? "IF EXISTS " : "");
        sql.append("\"session\"");
        db.execSQL(sql.toString());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt,
            Session entity) {
        // Bind slots are 1-based. Clearing first means a null field leaves its slot as NULL
        // instead of keeping a value from the previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        Integer sessionId = entity.sessionId;
        if (sessionId != null) {
            stmt.bindLong(2, sessionId.intValue());
        }
        Long firstView = entity.firstView;
        if (firstView != null) {
            stmt.bindLong(3, firstView.longValue());
        }
        Long previousView = entity.previousView;
        if (previousView != null) {
            stmt.bindLong(4, previousView.longValue());
        }
        Long currentView = entity.currentView;
        if (currentView != null) {
            stmt.bindLong(5, currentView.longValue());
        }
        Integer visits = entity.visits;
        if (visits != null) {
            stmt.bindLong(6, visits.intValue());
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but on a raw SQLiteStatement, so
     * the two overloads must be changed together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt,
            Session entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        Integer sessionId = entity.sessionId;
        if (sessionId != null) {
            stmt.bindLong(2, sessionId.intValue());
        }
        Long firstView = entity.firstView;
        if (firstView != null) {
            stmt.bindLong(3, firstView.longValue());
        }
        Long previousView = entity.previousView;
        if (previousView != null) {
            stmt.bindLong(4, previousView.longValue());
        }
        Long currentView = entity.currentView;
        if (currentView != null) {
            stmt.bindLong(5, currentView.longValue());
        }
        Integer visits = entity.visits;
        if (visits != null) {
            stmt.bindLong(6, visits.intValue());
        }
    }

    @Override
    public Long readKey(Cursor cursor,
            int offset) {
        // offset is where this entity's columns start in the row. With offset 6 the key is read
        // from column 6 and visits from column 11.
        return Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public Session readEntity(Cursor cursor,
            int offset) {
        // Each nullable column is checked with isNull first, so a NULL stays null instead of being
        // read as a number.
        Session entity = new Session(
                cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null
                        : Integer.valueOf(cursor.getInt(offset + 1)),
                cursor.isNull(offset + 2) ? null
                        : Long.valueOf(cursor.getLong(offset + 2)),
                cursor.isNull(offset + 3) ? null
                        : Long.valueOf(cursor.getLong(offset + 3)),
                cursor.isNull(offset + 4) ? null
                        : Long.valueOf(cursor.getLong(offset + 4)),
                cursor.isNull(offset + 5) ? null
                        : Integer.valueOf(cursor.getInt(offset + 5)));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Session entity,
            int offset) {
        // Fills an existing entity in place, in the same column order as the constructor above.
        entity.setId(cursor.getLong(offset
                + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null
                : Integer.valueOf(cursor.getInt(offset + 1)));
        entity.setFirstView(cursor.isNull(offset + 2) ? null
                : Long.valueOf(cursor.getLong(offset + 2)));
        entity.setPreviousView(cursor.isNull(offset + 3) ? null
                : Long.valueOf(cursor.getLong(offset + 3)));
        entity.setCurrentView(cursor.isNull(offset + 4) ? null
                : Long.valueOf(cursor.getLong(offset + 4)));
        entity.setVisits(cursor.isNull(offset + 5) ? null
                : Integer.valueOf(cursor.getInt(offset + 5)));
    }

    @Override
    public final Long updateKeyAfterInsert(
            Session entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes target the
        // inserted row.
        entity.setId(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(Session entity) {
        if (entity != null) {
            return entity.getId();
        }
        // A null entity yields a null key rather than an exception.
        return null;
    }

    @Override
    public boolean hasKey(Session entity) {
        throw new UnsupportedOperationException(
                        "Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
