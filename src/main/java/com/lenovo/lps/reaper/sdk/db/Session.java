/*
 * Holds one visit session's values in mutable public fields: a long Id, a session id, first,
 * previous and current view times, and a visit count. Values are set through the constructors, the
 * primitive and boxed setter overloads, or the fields directly. The getters unbox the Integer and
 * Long fields, so a field set to null makes its getter throw NullPointerException.
 */
package com.lenovo.lps.reaper.sdk.db;

/**
 * A visit session: its id, first, previous and current view times and visit count.
 */
public class Session {

    /** Not-null value. */
    public long Id;
    /**
     * These defaults apply with the no-argument and id-only constructors: session id and all three
     * view times are 0, and visits is 1.
     */
    public Integer sessionId = 0;
    public Long firstView = 0L;
    public Long previousView = 0L;
    public Long currentView = 0L;
    public Integer visits = 1;

    public Session() {
    }

    public Session(long id) {
        this.Id = id;
    }
    
    public Session(int sessionId, long firstView, long previousView, long currentView, int visits) {
        // This overload takes Id from the current time in milliseconds, so two Sessions built in
        // the same millisecond get equal Ids.
        this.Id = System.currentTimeMillis();
        this.sessionId = sessionId;
        this.firstView = firstView;
        this.previousView = previousView;
        this.currentView = currentView;
        this.visits = visits;
    }

    public Session(long id, int sessionId, long firstView, long previousView, long currentView, int visits) {
        this.Id = id;
        this.sessionId = sessionId;
        this.firstView = firstView;
        this.previousView = previousView;
        this.currentView = currentView;
        this.visits = visits;
    }

    /**
     * Boxed overload: unlike the primitive one, it can store null in these fields, and the
     * matching getters then throw when they unbox.
     */
    public Session(long id, Integer sessionId, Long firstView, Long previousView, Long currentView, Integer visits) {
    	this.Id = id;
        this.sessionId = sessionId;
        this.firstView = firstView;
        this.previousView = previousView;
        this.currentView = currentView;
        this.visits = visits;
    }

    /** Not-null value. */
    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public long getFirstView() {
        return firstView;
    }

    public void setFirstView(long firstView) {
        this.firstView = firstView;
    }

    public long getPreviousView() {
        return previousView;
    }

    public void setPreviousView(long previousView) {
        this.previousView = previousView;
    }

    public long getCurrentView() {
        return currentView;
    }

    public void setCurrentView(long currentView) {
        this.currentView = currentView;
    }

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    /**
     * Unboxes id into the primitive field, so a null argument throws NullPointerException.
     */
    public void setId(Long id) {
        Id = id;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public void setFirstView(Long firstView) {
        this.firstView = firstView;
    }

    public void setPreviousView(Long previousView) {
        this.previousView = previousView;
    }

    public void setCurrentView(Long currentView) {
        this.currentView = currentView;
    }

    public void setVisits(Integer visits) {
        this.visits = visits;
    }
}
