/*
 * Holds the fields of one tracked event as boxed types, so every field may be null and null stays
 * distinct from zero. An event can be built empty and filled through setters, or filled in one
 * call through the all-argument constructor. Neither path checks or copies any value. The version
 * code, version name and channel fields carry the same kind of values SdkConfig exposes, where
 * name and channel default to "" instead of null.
 */
package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.util.Priority;

/**
 * One tracked event: a row of table EVENT (see EventDao for the columns). id is the key and must
 * be set before insert.
 */
public class Event {

    /**
     * A String key, so no row id is generated on insert; two events with the same id name the same
     * row.
     */
    public String id;
    public String pkg;
    public String account;
    public Integer sessionId;
    public Integer randomVal;
    public Long sessionTimeFirst;
    public Long sessionTimePre;
    public Long sessionTimeCur;
    public Integer visits;
    public String category;
    public String action;
    public String label;
    /**
     * Double rather than double: null means no value was given, which 0.0 cannot express.
     */
    public Double value;
    public Integer networkStatus;
    public Integer netSubType;
    public String userId;
    public String userIdClass;
    /**
     * Boxed like the session times; stays null when never set.
     */
    public Long eventTime;
    /**
     * Same kind of value as SdkConfig.getAppVersionCode, which is 0 until SdkConfig.init has read
     * the package.
     */
    public Integer appVersionCode;
    public String appVersionName;
    /**
     * Compare SdkConfig.getChannel, which returns "" rather than null when the app has no
     * lenovo.open.appid meta-data.
     */
    public String appChannel;
    /**
     * Only LV0 or LV1, or null when unset.
     */
    public Priority prio;
    public ParamMap param;

    /**
     * Every field starts null; a caller filling it through setters decides which columns stay
     * NULL.
     */
    public Event() {
    }

    /** Arguments in the column order of EventDao. */
    public Event(String id, String pkg, String account, Integer sessionId, Integer randomVal,
            Long sessionTimeFirst, Long sessionTimePre, Long sessionTimeCur, Integer visits,
            String category, String action, String label, Double value, Integer networkStatus,
            Integer netSubType, String userId, String userIdClass, Long eventTime,
            Integer appVersionCode, String appVersionName, String appChannel, Priority prio,
            ParamMap param) {
        // Fields are assigned as given, with no null checks or copies: prio and param stay the
        // caller's own objects, so later changes to that ParamMap show through this event.
        this.id = id;
        this.pkg = pkg;
        this.account = account;
        this.sessionId = sessionId;
        this.randomVal = randomVal;
        this.sessionTimeFirst = sessionTimeFirst;
        this.sessionTimePre = sessionTimePre;
        this.sessionTimeCur = sessionTimeCur;
        this.visits = visits;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.networkStatus = networkStatus;
        this.netSubType = netSubType;
        this.userId = userId;
        this.userIdClass = userIdClass;
        this.eventTime = eventTime;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.appChannel = appChannel;
        this.prio = prio;
        this.param = param;
    }

    public String getId() {
        return id;
    }

    /**
     * Changing the id of an event already stored makes key-based calls address a different row.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getRandomVal() {
        return randomVal;
    }

    public void setRandomVal(Integer randomVal) {
        this.randomVal = randomVal;
    }

    public Long getSessionTimeFirst() {
        return sessionTimeFirst;
    }

    public void setSessionTimeFirst(Long sessionTimeFirst) {
        this.sessionTimeFirst = sessionTimeFirst;
    }

    public Long getSessionTimePre() {
        return sessionTimePre;
    }

    public void setSessionTimePre(Long sessionTimePre) {
        this.sessionTimePre = sessionTimePre;
    }

    public Long getSessionTimeCur() {
        return sessionTimeCur;
    }

    public void setSessionTimeCur(Long sessionTimeCur) {
        this.sessionTimeCur = sessionTimeCur;
    }

    public Integer getVisits() {
        return visits;
    }

    public void setVisits(Integer visits) {
        this.visits = visits;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Integer getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(Integer networkStatus) {
        this.networkStatus = networkStatus;
    }

    public Integer getNetSubType() {
        return netSubType;
    }

    public void setNetSubType(Integer netSubType) {
        this.netSubType = netSubType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIdClass() {
        return userIdClass;
    }

    public void setUserIdClass(String userIdClass) {
        this.userIdClass = userIdClass;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public Priority getPrio() {
        return prio;
    }

    /**
     * No default is applied; an event never given a priority keeps null.
     */
    public void setPrio(Priority prio) {
        this.prio = prio;
    }

    public ParamMap getParam() {
        return param;
    }

    /**
     * Stores the reference, not a copy; passing null clears the parameters.
     */
    public void setParam(ParamMap param) {
        this.param = param;
    }
}
