package com.lenovo.lps.reaper.sdk.db;

import b.a.a.g;

/**
 * Properties of entity Event: each field mapped to its column name.
 */
public class EventDao$Properties {
    /**
     * Ordinals 0–22 equal the cursor offsets in EventDao.readEntity and the column positions in
     * EventDao.createTable. A new column must take the next ordinal in all three places. Only Id
     * passes true here, and ID is the table's only primary key column.
     */
    public static final g Id = new g(0, String.class, "id", true, "ID");
    public static final g Pkg = new g(1, String.class, "pkg", false, "PKG");
    public static final g Account = new g(2, String.class, "account", false, "ACCOUNT");
    public static final g SessionId = new g(3, Integer.class, "sessionId", false, "SESSION_ID");
    public static final g RandomVal = new g(4, Integer.class, "randomVal", false, "RANDOM_VAL");
    public static final g SessionTimeFirst = new g(5, Long.class, "sessionTimeFirst", false, "SESSION_TIME_FIRST");
    public static final g SessionTimePre = new g(6, Long.class, "sessionTimePre", false, "SESSION_TIME_PRE");
    public static final g SessionTimeCur = new g(7, Long.class, "sessionTimeCur", false, "SESSION_TIME_CUR");
    public static final g Visits = new g(8, Integer.class, "visits", false, "VISITS");
    public static final g Category = new g(9, String.class, "category", false, "CATEGORY");
    public static final g Action = new g(10, String.class, "action", false, "ACTION");
    public static final g Label = new g(11, String.class, "label", false, "LABEL");
    public static final g Value = new g(12, Double.class, "value", false, "VALUE");
    public static final g NetworkStatus = new g(13, Integer.class, "networkStatus", false, "NETWORK_STATUS");
    public static final g NetSubType = new g(14, Integer.class, "netSubType", false, "NET_SUB_TYPE");
    public static final g UserId = new g(15, String.class, "userId", false, "USER_ID");
    public static final g UserIdClass = new g(16, String.class, "userIdClass", false, "USER_ID_CLASS");
    public static final g EventTime = new g(17, Long.class, "eventTime", false, "EVENT_TIME");
    public static final g AppVersionCode = new g(18, Integer.class, "appVersionCode", false, "APP_VERSION_CODE");
    public static final g AppVersionName = new g(19, String.class, "appVersionName", false, "APP_VERSION_NAME");
    public static final g AppChannel = new g(20, String.class, "appChannel", false, "APP_CHANNEL");
    /**
     * Declared Integer, not Priority, because the column holds the int produced by
     * PriorityConverter.
     */
    public static final g Prio = new g(21, Integer.class, "prio", false, "PRIO");
    /**
     * Field param maps to column PARAMMAP, not PARAM. Its type is String because the map is stored
     * as its text form.
     */
    public static final g Param = new g(22, String.class, "param", false, "PARAMMAP");
}
