package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.ConfigManager;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventCache;
import com.lenovo.lps.reaper.sdk.db.cache.EventDbStorage;
import com.lenovo.lps.reaper.sdk.usage.NetworkState;
import com.lenovo.lps.reaper.sdk.util.LogUtil;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Start: {@code AnalyticsTracker.getInstance().init(Context context)}, once per app start.
 *
 * Builds an Event for each tracked call and keeps it in EventCache; the cache is written to the
 * EventDbStorage database when EventCache says so (high priority event, cache full, flush
 * interval elapsed), unless the database already holds the configured limit. Events tracked
 * before init are dropped. All database work runs in order on one background thread.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    public static AnalyticsTracker instance = new AnalyticsTracker();

    public Context context;

    public EventCache cache;

    public volatile EventDbStorage eventStore;

    public volatile String userId;

    public final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "reaper");
            t.setDaemon(true);
            return t;
        }
    });

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * Opens the database on the first call; every call counts a visit in the session.
     */
    public synchronized void init(Context context) {
        if (eventStore == null) {
            final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.context = app;
            SdkConfig.getInstance().init(app);
            final EventDbStorage store = new EventDbStorage(app, null);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // before EventCache loads: it reads the device extras from ConfigManager
                    ConfigManager.getInstance().init(app);
                    cache = EventCache.getInstance();
                    cache.setEventStore(store);
                    store.initDatabase();
                    NetworkState.update(app);
                }
            });
            eventStore = store;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                eventStore.refreshSession();
            }
        });
    }

    /** Events tracked from now on carry this user id. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void trackEvent(String category, String action, String label, int value) {
        trackEvent(category, action, label, value, null);
    }

    public void trackEvent(String category, String action, String label, int value, ParamMap extras) {
        track(category, action, label, value, Priority.LV1, extras);
    }

    /**
     * @param priority ordinal of the event's Priority: 0 (LV0) is high priority and is written at
     *                 once, anything else is LV1
     */
    public void trackEvent(String category, String action, String label, int value, int priority, ParamMap extras) {
        track(category, action, label, value, priority == Priority.LV0.ordinal() ? Priority.LV0 : Priority.LV1, extras);
    }

    private void track(String category, String action, String label, int value, Priority priority, ParamMap extras) {
        if (eventStore == null) {
            LogUtil.debug(TAG, "not started, event dropped: " + category + "/" + action);
            return;
        }
        final Event event = new Event();
        event.setId(UUID.randomUUID().toString());
        event.setPkg(context.getPackageName());
        event.setCategory(category);
        event.setAction(action);
        event.setLabel(label);
        event.setValue((double) value);
        event.setEventTime(System.currentTimeMillis());
        event.setUserId(userId);
        event.setPrio(priority);
        event.setParam(extras);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                cache.addEvent(event);
                if (cache.isHighPriority(event) || cache.isCacheFull() || cache.isFlushIntervalElapsed()) {
                    flush();
                }
            }
        });
    }

    private void flush() {
        NetworkState.update(context);
        if (cache.isCountLimitReached()) {
            LogUtil.warn(TAG, "database full, cached events dropped");
            cache.clear();
        } else {
            cache.flush();
        }
        cache.resetFlushTimer();
    }
}
