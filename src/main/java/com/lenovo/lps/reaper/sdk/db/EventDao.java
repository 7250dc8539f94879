/*
 * Maps Event objects to rows of the EVENT SQLite table for the greenDAO framework. createTable and
 * dropTable manage the schema, the two bindValues overloads copy an entity's 23 fields into a
 * statement, and the two readEntity overloads build or refresh an Event from a cursor row. Columns
 * keep one fixed order, shared by Properties, the CREATE TABLE text, the 1-based bind indices and
 * the 0-based cursor offsets, so adding or moving a column means changing all four together. The
 * text ID column is the primary key and comes from the entity rather than from SQLite. Priority
 * and ParamMap values are turned into an integer and into text on the way in, and parsed back on
 * the way out.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.util.Priority;

/** 
 * DAO for table "EVENT".
*/
public class EventDao extends AbstractDao<Event, String> {

    /**
     * Must match the quoted table name written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "EVENT";

    /**
     * Properties of entity Event: each field mapped to its column name.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, which equals the column's cursor offset, then the Java
         * type, field name, primary-key flag and column name; Id is the only one flagged as
         * primary key.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property Pkg = new Property(1, String.class, "pkg", false, "PKG");
        public static final Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public static final Property SessionId = new Property(3, Integer.class, "sessionId", false, "SESSION_ID");
        public static final Property RandomVal = new Property(4, Integer.class, "randomVal", false, "RANDOM_VAL");
        public static final Property SessionTimeFirst = new Property(5, Long.class, "sessionTimeFirst", false, "SESSION_TIME_FIRST");
        public static final Property SessionTimePre = new Property(6, Long.class, "sessionTimePre", false, "SESSION_TIME_PRE");
        public static final Property SessionTimeCur = new Property(7, Long.class, "sessionTimeCur", false, "SESSION_TIME_CUR");
        public static final Property Visits = new Property(8, Integer.class, "visits", false, "VISITS");
        public static final Property Category = new Property(9, String.class, "category", false, "CATEGORY");
        public static final Property Action = new Property(10, String.class, "action", false, "ACTION");
        public static final Property Label = new Property(11, String.class, "label", false, "LABEL");
        /**
         * Value is the only REAL column: bindValues writes it with bindDouble and readEntity reads
         * it with getDouble.
         */
        public static final Property Value = new Property(12, Double.class, "value", false, "VALUE");
        public static final Property NetworkStatus = new Property(13, Integer.class, "networkStatus", false, "NETWORK_STATUS");
        public static final Property NetSubType = new Property(14, Integer.class, "netSubType", false, "NET_SUB_TYPE");
        public static final Property UserId = new Property(15, String.class, "userId", false, "USER_ID");
        public static final Property UserIdClass = new Property(16, String.class, "userIdClass", false, "USER_ID_CLASS");
        public static final Property EventTime = new Property(17, Long.class, "eventTime", false, "EVENT_TIME");
        public static final Property AppVersionCode = new Property(18, Integer.class, "appVersionCode", false, "APP_VERSION_CODE");
        public static final Property AppVersionName = new Property(19, String.class, "appVersionName", false, "APP_VERSION_NAME");
        public static final Property AppChannel = new Property(20, String.class, "appChannel", false, "APP_CHANNEL");
        /**
         * Declared Integer because the column holds the integer from prioConverter, not the
         * Priority object the entity exposes.
         */
        public static final Property Prio = new Property(21, Integer.class, "prio", false, "PRIO");
        /**
         * The column is named PARAMMAP although the field is param, so queries built from this
         * Property use PARAMMAP, matching createTable; the value is stored as text.
         */
        public static final Property Param = new Property(22, String.class, "param", false, "PARAMMAP");
    }
    
    /**
     * Used by both bindValues overloads and both readEntity overloads, so a Priority is written
     * and read through the same converter instance.
     */
    public final PriorityConverter prioConverter = new PriorityConverter();
    public final ParamMapConverter paramConverter = new ParamMapConverter();

    public EventDao(DaoConfig config) {
        super(config);
    }
    
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "EVENT" (...), so a
        // repeated call does nothing once the table exists; with false, a second call fails in
        // SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the positions used by bindValues and readEntity; ID is TEXT
        // PRIMARY KEY NOT NULL, so SQLite rejects a row whose id is null.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PKG\" TEXT," + // 1: pkg
                "\"ACCOUNT\" TEXT," + // 2: account
                "\"SESSION_ID\" INTEGER," + // 3: sessionId
                "\"RANDOM_VAL\" INTEGER," + // 4: randomVal
                "\"SESSION_TIME_FIRST\" INTEGER," + // 5: sessionTimeFirst
                "\"SESSION_TIME_PRE\" INTEGER," + // 6: sessionTimePre
                "\"SESSION_TIME_CUR\" INTEGER," + // 7: sessionTimeCur
                "\"VISITS\" INTEGER," + // 8: visits
                "\"CATEGORY\" TEXT," + // 9: category
                "\"ACTION\" TEXT," + // 10: action
                "\"LABEL\" TEXT," + // 11: label
                "\"VALUE\" REAL," + // 12: value
                "\"NETWORK_STATUS\" INTEGER," + // 13: networkStatus
                "\"NET_SUB_TYPE\" INTEGER," + // 14: netSubType
                "\"USER_ID\" TEXT," + // 15: userId
                "\"USER_ID_CLASS\" TEXT," + // 16: userIdClass
                "\"EVENT_TIME\" INTEGER," + // 17: eventTime
                "\"APP_VERSION_CODE\" INTEGER," + // 18: appVersionCode
                "\"APP_VERSION_NAME\" TEXT," + // 19: appVersionName
                "\"APP_CHANNEL\" TEXT," + // 20: appChannel
                "\"PRIO\" INTEGER," + // 21: prio
                "\"PARAMMAP\" TEXT" + // 22: param
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS "EVENT"; with false, dropping a table
        // that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, Event entity) {
        // Clearing first is required because null fields are skipped rather than bound; an unbound
        // parameter is NULL in SQLite, and without the clear a reused statement would keep the
        // previous entity's value in that slot.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, so each field's index is its Property ordinal plus one: id
            // has ordinal 0 and index 1, and param has ordinal 22 and index 23.
            stmt.bindString(1, id);
        }
 
        String pkg = entity.getPkg();
        if (pkg != null) {
            stmt.bindString(2, pkg);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        Integer sessionId = entity.getSessionId();
        if (sessionId != null) {
            // Integer and Long fields are both unboxed into bindLong; the null check before each
            // one keeps unboxing from throwing NullPointerException.
            stmt.bindLong(4, sessionId);
        }
 
        Integer randomVal = entity.getRandomVal();
        if (randomVal != null) {
            stmt.bindLong(5, randomVal);
        }
 
        Long sessionTimeFirst = entity.getSessionTimeFirst();
        if (sessionTimeFirst != null) {
            stmt.bindLong(6, sessionTimeFirst);
        }
 
        Long sessionTimePre = entity.getSessionTimePre();
        if (sessionTimePre != null) {
            stmt.bindLong(7, sessionTimePre);
        }
 
        Long sessionTimeCur = entity.getSessionTimeCur();
        if (sessionTimeCur != null) {
            stmt.bindLong(8, sessionTimeCur);
        }
 
        Integer visits = entity.getVisits();
        if (visits != null) {
            stmt.bindLong(9, visits);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(10, category);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(11, action);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(12, label);
        }
 
        Double value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(13, value);
        }
 
        Integer networkStatus = entity.getNetworkStatus();
        if (networkStatus != null) {
            stmt.bindLong(14, networkStatus);
        }
 
        Integer netSubType = entity.getNetSubType();
        if (netSubType != null) {
            stmt.bindLong(15, netSubType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }
 
        String userIdClass = entity.getUserIdClass();
        if (userIdClass != null) {
            stmt.bindString(17, userIdClass);
        }
 
        Long eventTime = entity.getEventTime();
        if (eventTime != null) {
            stmt.bindLong(18, eventTime);
        }
 
        Integer appVersionCode = entity.getAppVersionCode();
        if (appVersionCode != null) {
            stmt.bindLong(19, appVersionCode);
        }
 
        String appVersionName = entity.getAppVersionName();
        if (appVersionName != null) {
            stmt.bindString(20, appVersionName);
        }
 
        String appChannel = entity.getAppChannel();
        if (appChannel != null) {
            stmt.bindString(21, appChannel);
        }
 
        Priority prio = entity.getPrio();
        if (prio != null) {
            // Priority is stored as the integer from prioConverter.intFromPriority, and readEntity
            // turns it back with priorityFromInt, so both directions must change together.
            stmt.bindLong(22, prioConverter.intFromPriority(prio));
        }
 
        ParamMap param = entity.getParam();
        if (param != null) {
            // ParamMap is saved as its toString text, which readEntity parses back with
            // ParamMap.buildStringtoParam, so that text format and the parser must agree.
            stmt.bindString(23, param.toString());
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, Event entity) {
        // Same binding as the DatabaseStatement overload, for greenDAO's path that uses a raw
        // Android SQLiteStatement; a change to one overload must be repeated in the other.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String pkg = entity.getPkg();
        if (pkg != null) {
            stmt.bindString(2, pkg);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        Integer sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(4, sessionId);
        }
 
        Integer randomVal = entity.getRandomVal();
        if (randomVal != null) {
            stmt.bindLong(5, randomVal);
        }
 
        Long sessionTimeFirst = entity.getSessionTimeFirst();
        if (sessionTimeFirst != null) {
            stmt.bindLong(6, sessionTimeFirst);
        }
 
        Long sessionTimePre = entity.getSessionTimePre();
        if (sessionTimePre != null) {
            stmt.bindLong(7, sessionTimePre);
        }
 
        Long sessionTimeCur = entity.getSessionTimeCur();
        if (sessionTimeCur != null) {
            stmt.bindLong(8, sessionTimeCur);
        }
 
        Integer visits = entity.getVisits();
        if (visits != null) {
            stmt.bindLong(9, visits);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(10, category);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(11, action);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(12, label);
        }
 
        Double value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(13, value);
        }
 
        Integer networkStatus = entity.getNetworkStatus();
        if (networkStatus != null) {
            stmt.bindLong(14, networkStatus);
        }
 
        Integer netSubType = entity.getNetSubType();
        if (netSubType != null) {
            stmt.bindLong(15, netSubType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }
 
        String userIdClass = entity.getUserIdClass();
        if (userIdClass != null) {
            stmt.bindString(17, userIdClass);
        }
 
        Long eventTime = entity.getEventTime();
        if (eventTime != null) {
            stmt.bindLong(18, eventTime);
        }
 
        Integer appVersionCode = entity.getAppVersionCode();
        if (appVersionCode != null) {
            stmt.bindLong(19, appVersionCode);
        }
 
        String appVersionName = entity.getAppVersionName();
        if (appVersionName != null) {
            stmt.bindString(20, appVersionName);
        }
 
        String appChannel = entity.getAppChannel();
        if (appChannel != null) {
            stmt.bindString(21, appChannel);
        }
 
        Priority prio = entity.getPrio();
        if (prio != null) {
            stmt.bindLong(22, prioConverter.intFromPriority(prio));
        }
 
        ParamMap param = entity.getParam();
        if (param != null) {
            stmt.bindString(23, param.toString());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the primary key from the column at offset, and returns null when that column
        // is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row, so the same code can read
        // Event columns that follow another entity's in a joined row: with offset 0 prio is read
        // from column 21, with offset 10 from column 31. Each column is checked with isNull so
        // that NULL becomes a null field, and the arguments are positional, so their order must
        // match the Event constructor.
        Event entity = new Event( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pkg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sessionId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // randomVal
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // sessionTimeFirst
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // sessionTimePre
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // sessionTimeCur
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // visits
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // category
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // action
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // label
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // value
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // networkStatus
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // netSubType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userIdClass
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // eventTime
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // appVersionCode
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // appVersionName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // appChannel
            cursor.isNull(offset + 21) ? null : prioConverter.priorityFromInt(cursor.getInt(offset + 21)), // prio
            cursor.isNull(offset + 22) ? null : ParamMap.buildStringtoParam(cursor.getString(offset + 22)) // param
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Refreshes an existing instance in place: every field is overwritten, with null where the
        // column is NULL, using the same offsets and conversions as the constructor-based
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPkg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSessionId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRandomVal(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSessionTimeFirst(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSessionTimePre(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSessionTimeCur(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setVisits(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAction(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLabel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setValue(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setNetworkStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setNetSubType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserIdClass(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEventTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setAppVersionCode(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setAppVersionName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAppChannel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPrio(cursor.isNull(offset + 21) ? null : prioConverter.priorityFromInt(cursor.getInt(offset + 21)));
        entity.setParam(cursor.isNull(offset + 22) ? null : ParamMap.buildStringtoParam(cursor.getString(offset + 22)));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(Event entity, long rowId) {
        // The key is the entity's own string id, so the rowId from the insert is ignored and
        // nothing on the entity changes.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Event entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Event entity) {
        // An Event counts as having a key exactly when its string id is non-null; an empty string
        // still counts.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returns a constant true, the flag greenDAO reads to treat Event instances as updateable
        // entities.
        return true;
    }
    
}
