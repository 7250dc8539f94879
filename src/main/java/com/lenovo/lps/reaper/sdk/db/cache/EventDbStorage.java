/*
 * Keeps analytics events, a single session row and analysis records in a greenDAO-backed SQLite
 * database. initDatabase must run before any other method, because it opens the database and fills
 * the DAO fields that the rest use. refreshSession loads or creates the session row, stores it in
 * currentSession and raises sessionReady. saveEvents waits on that flag, stamps each event with
 * session counters, network state, app channel and version and a random value, then writes the
 * batch in one transaction. The load methods return at most 300 rows at a time, and
 * resetSessionReady drops the flag so that later saves wait for the next refresh.
 */
package com.lenovo.lps.reaper.sdk.db.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.WhereCondition;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.AnalysisDao;
import com.lenovo.lps.reaper.sdk.db.DaoMaster;
import com.lenovo.lps.reaper.sdk.db.DaoSession;
import com.lenovo.lps.reaper.sdk.db.DbOpenHelper;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.EventDao;
import com.lenovo.lps.reaper.sdk.db.Session;
import com.lenovo.lps.reaper.sdk.db.SessionDao;
import com.lenovo.lps.reaper.sdk.usage.NetworkState;
import com.lenovo.lps.reaper.sdk.util.LogUtil;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.security.SecureRandom;
import java.util.List;

/**
 * Database storage helper class
 */
public class EventDbStorage {

    private static final String TAG = "EventDbStorage";

    public EventDao eventDao;

    public SessionDao sessionDao;
    
    public AnalysisDao analysisDao;

    /**
     * Source of the session values copied onto each saved event; set by refreshSession, or
     * replaced by an empty Session when saveEvents stops waiting.
     */
    public Session currentSession;

    public DaoMaster daoMaster;

    public DaoSession daoSession;

    public SQLiteDatabase database;

    /**
     * Counts one-second waits in saveEvents; reaching 6 ends the wait and the count goes back to
     * 0.
     */
    public int waitCount = 0;
    
    public boolean sessionReady;
    
    /**
     * Seeded with the bytes of the current time in milliseconds written as decimal text; it
     * supplies each event's random value in saveEvents.
     */
    public SecureRandom random = new SecureRandom(String.valueOf(System.currentTimeMillis()).getBytes());

	public ExternalDbContext dbContext;
    /**
     * Only prepares the database context with its base path; nothing is opened until initDatabase
     * runs.
     */
    public EventDbStorage(Context context, String basePath) {
    	dbContext = new ExternalDbContext(context);
        dbContext.setBasePath(basePath);
    }

    /**
     * Database Initialization/Creation
     */
    public void initDatabase() {
        String dbName;
        // The brand flag picks one of two file names, so each brand keeps a separate database
        // file.
        if (SdkConfig.getInstance().isAlternateBrand()) {
			dbName = "shenqi_reaper.db";
		}else{
			dbName = "lenovo_reaper.db";
		}
        SQLiteOpenHelper helper = new DbOpenHelper(dbContext, dbName, null);
        // Opens or creates the database file through the helper; the DAOs below all share one
        // DaoSession over this single connection.
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(new StandardDatabase(database));
        daoSession = daoMaster.newSession();
        eventDao = daoSession.getEventDao();
        sessionDao = daoSession.getSessionDao();
        analysisDao = daoSession.getAnalysisDao();
    }

    public void saveEvents(final List<Event> events) {
        for (Event event : events) {
            // Each pass sleeps one second and bumps waitCount. On the sixth pass the flag is
            // forced true and a new empty Session is used, so with no refreshSession call the
            // first event waits about six seconds. An interrupt resets the count to 0 before the
            // bump, which starts the six passes over. Once the flag is true, later events skip the
            // loop.
            while (!sessionReady) {
                try {
                    LogUtil.debug(TAG, "waiting for session visits update.");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, "InterruptedException when waiting for session visits update.");
                    waitCount = 0;
                }
                if (++waitCount >= 6) {
                    waitCount = 0;
                    sessionReady = true;
                    currentSession = new Session();
                    break;
                }
            }
            // A failure while stamping one event is logged and the loop moves on; that event is
            // still inserted with whatever fields were set before the failure.
            try {
            	// Draws from 0 to Integer.MAX_VALUE - 1, so the value is never negative.
            	event.setRandomVal(random.nextInt(Integer.MAX_VALUE));
                event.setSessionId(currentSession.sessionId);
                event.setSessionTimeCur(currentSession.currentView);
                event.setSessionTimeFirst(currentSession.firstView);
                event.setSessionTimePre(currentSession.previousView);
                event.setVisits(currentSession.visits);
                
                event.setNetSubType(NetworkState.getNetworkSubtype());
                event.setNetworkStatus(NetworkState.getNetworkType());
                
                event.setAppChannel(SdkConfig.getInstance().getChannel());
                event.setAppVersionCode(SdkConfig.getInstance().getAppVersionCode());
                event.setAppVersionName(SdkConfig.getInstance().getAppVersionName());
            } catch (Exception ex) {
                LogUtil.error(TAG, ex.getMessage(), ex);
            }
        }
        // One transaction covers the whole list, and rows whose key already exists are replaced.
        // An empty list skips the wait and writes nothing.
        eventDao.insertOrReplaceInTx(events);
    }
    
    public AnalysisDao getAnalysisDao() {
    	return analysisDao;
    }

    /**
     * Load up to 300 events from database
     *
     * @return array of events
     */
    public Event[] loadEvents() {
        // No ordering is given, so which 300 rows come back is up to the database.
        List<Event> eventList = eventDao.queryBuilder()
        		.limit(300)
                .list();
        Event[] events = new Event[eventList.size()];
        eventList.toArray(events);
        eventList.clear();
        return events;
    }

    /**
     * Load up to 300 events that match the priority specified,
     *
     * @return array of events
     */
    public Event[] loadEventsByPriority(Priority priority) {
        // Priority is stored as its enum ordinal, so reordering the Priority constants changes
        // which stored rows match.
        List<Event> eventList = eventDao.queryBuilder().where(EventDao.Properties.Prio.eq(Integer.valueOf(priority.ordinal())), new WhereCondition[0]).limit(300)
                .list();
        Event[] events = new Event[eventList.size()];
        eventList.toArray(events);
        eventList.clear();
        return events;
    }

    /**
     * Count the events that match the priority specified,
     *
     * @return int The number of matching events in DB
     */
    public int countEventsByPriority(Priority priority) {
        LazyList result = null;
        try {
            // The lazy list holds an open cursor; the finally block closes it even when size
            // throws.
            result = eventDao.queryBuilder().where(EventDao.Properties.Prio.eq(Integer.valueOf(priority.ordinal())), new WhereCondition[0])
                    .listLazy();
            return result.size();
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
    }

    /**
     * Count the amount of all the events
     *
     * @return int The number of events in DB
     */
    public int countEvents() {
        LazyList result = null;
        try {
            result = eventDao.queryBuilder().listLazy();
            return result.size();
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
    }

    /**
     * Load up to 300 analyses from database
     *
     * @return array of analyses
     */
    public Analysis[] loadAnalyses() {
        // Same 300-row cap as loadEvents, again with no ordering.
        List<Analysis> list = analysisDao.queryBuilder()
                .limit(300)
                .list();
        Analysis[] analyses = new Analysis[list.size()];
        list.toArray(analyses);
        list.clear();
        return analyses;
    }

    /**
     * Count the amount of all the analysis
     *
     * @return int The number of analysis in DB
     */
    public int countAnalyses() {
        LazyList result = null;
        try {
            result = analysisDao.queryBuilder().listLazy();
            return result.size();
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
    }

    /**
     * Deletes by each entity's key in one transaction, so arrays returned by loadAnalyses or
     * loadEvents can be passed straight back.
     */
    public void deleteAnalyses(Analysis[] analyses) {
        analysisDao.deleteInTx(analyses);
    }

    public void deleteEvents(Event[] events) {
        eventDao.deleteInTx(events);
    }

    /**
     * Keeps one session row. The first call inserts it with visits 1 and first, previous and
     * current view all set to now. Each later call moves current to previous, sets current to now
     * and adds one visit (a row without visits counts none). Example: row first=1000, prev=1000,
     * cur=1000, visits=1; refreshing at 5000 gives prev=1000, cur=5000, visits=2.
     */
    public void refreshSession() {
        LazyList result = null;
        try {
            Session session = null;
            result = sessionDao.queryBuilder().listLazy();
            long ts = System.currentTimeMillis();
            // Only the first row is read; any further rows are left as they are.
            if (result.size() > 0) {
                session = (Session) result.get(0);
                session.setPreviousView(session.currentView);
                session.setCurrentView(ts);
                session.setVisits(session.visits == null ? 1 : session.getVisits() + 1);
                sessionDao.update(session);
            } else {
                session = new Session();
                // The row key is the creation time in milliseconds.
                session.setId(System.currentTimeMillis());
                // Masking with Integer.MAX_VALUE clears the sign bit, so the id is never negative;
                // for example, -5 becomes 2147483643.
                session.setSessionId(new SecureRandom().nextInt() & Integer.MAX_VALUE);
                session.setFirstView(ts);
                session.setPreviousView(ts);
                session.setCurrentView(ts);
                session.setVisits(1);
                sessionDao.insertOrReplace(session);
            }
            currentSession = session;
        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage(), ex);
        } finally {
            // Runs on every path, so after a failed refresh saveEvents still proceeds at once,
            // using an empty Session if none was loaded.
            sessionReady = true;
            if (result != null && !result.isClosed()) {
                result.close();
            }
            if ( currentSession == null ) {
                currentSession = new Session();
            }
        }
    }

    /**
     * After this call, the next saveEvents waits until refreshSession runs or six one-second
     * passes elapse.
     */
    public void resetSessionReady() {
        sessionReady = false;
    }

    /**
     * Empties all three tables; currentSession and sessionReady in memory are left unchanged.
     */
    public void clearAllData() {
    	eventDao.deleteAll();
        sessionDao.deleteAll();
        analysisDao.deleteAll();
    }
}
