/*
 * Follows analytics events from trackEvent through an in-memory cache into a database store that
 * is written on the tracker's worker executor, and checks the session row that store keeps. setUp
 * sets the ConfigManager singleton's cache size, storage cap and flush interval and replaces the
 * tracker and cache singletons, so each test starts empty. Counts are read only through stored(),
 * after the worker has caught up. The event tests go through init; the session and path tests
 * drive EventDbStorage directly.
 */
package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventCache;
import com.lenovo.lps.reaper.sdk.db.cache.EventDbStorage;
import com.lenovo.lps.reaper.sdk.db.Session;
import com.lenovo.lps.reaper.sdk.util.Priority;

import android.database.DatabaseUtils;
import android.os.Environment;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

  private AnalyticsTracker tracker;

  @Before
  public void setUp() {
    ConfigManager config = ConfigManager.getInstance();
    config.eventCacheSize = 50;
    config.dbStorageNum = 1000;
    config.flushInterval = 60000;
    // The singletons are static, so without fresh instances events cached by an earlier test would
    // show up here.
    AnalyticsTracker.instance = new AnalyticsTracker();
    EventCache.instance = new EventCache();
    tracker = AnalyticsTracker.getInstance();
  }

  private int stored() throws Exception {
    // The count is taken after an empty task on the worker has completed, so rows written by tasks
    // queued ahead of it are included as long as the worker runs them in order.
    tracker.worker.submit(new Runnable() {
      @Override
      public void run() {
      }
    }).get();
    return tracker.eventStore.countEvents();
  }

  @Test
  public void highPriorityEventIsStoredAtOnceWithItsFieldsAndSession() throws Exception {
    // This event is tracked before init; the later count of 2 shows it is not kept.
    tracker.trackEvent("lenovosdk", "before_init", null, 0, 0, new ParamMap());
    tracker.init(RuntimeEnvironment.getApplication());
    tracker.setUserId("10042");
    // An ordinary event stays in the cache, so nothing is stored yet.
    tracker.trackEvent("lenovosdk", "sdk_init", "l1", 3);
    assertEquals(0, stored());

    ParamMap extras = new ParamMap();
    extras.putExtra("OPTime", "2026年12月16日 05:30:00");
    extras.putExtra("odd", "a=b&c,\"d\":{e}");
    extras.putExtra("none", null);
    // The __IDUSER__ category is stored at once, along with the cached event, giving 2 rows: one
    // at LV0 and one at LV1. Its extras, with separators, quotes and a null value, must come back
    // from the database unchanged.
    tracker.trackEvent("__IDUSER__", "10042", "rid", 0, 0, extras);
    assertEquals(2, stored());

    Event[] high = tracker.eventStore.loadEventsByPriority(Priority.LV0);
    assertEquals(1, high.length);
    Event e = high[0];
    assertEquals("__IDUSER__", e.getCategory());
    assertEquals("10042", e.getAction());
    assertEquals("rid", e.getLabel());
    assertEquals(0.0, e.getValue(), 0);
    assertEquals("10042", e.getUserId());
    assertEquals("2026年12月16日 05:30:00", e.getParam().extras.get("OPTime"));
    assertEquals("a=b&c,\"d\":{e}", e.getParam().extras.get("odd"));
    assertTrue(e.getParam().extras.containsKey("none"));
    assertNull(e.getParam().extras.get("none"));
    // The stored event is stamped with the store's current session id and its visit count, which
    // is 1 for the first session.
    Session session = tracker.eventStore.currentSession;
    assertEquals(Integer.valueOf(session.getSessionId()), e.getSessionId());
    assertEquals(Integer.valueOf(1), e.getVisits());

    Event normal = tracker.eventStore.loadEventsByPriority(Priority.LV1)[0];
    assertEquals("sdk_init", normal.getAction());
    assertEquals(3.0, normal.getValue(), 0);
  }

  @Test
  public void fullCacheIsStoredAndAFullDatabaseDropsTheCache() throws Exception {
    // A cache of 3 events and a database cap of 4 rows.
    ConfigManager.getInstance().eventCacheSize = 3;
    ConfigManager.getInstance().dbStorageNum = 4;
    tracker.init(RuntimeEnvironment.getApplication());
    for (int i = 0; i < 2; i++) {
      tracker.trackEvent("SDK", "a" + i, null, 0, new ParamMap());
    }
    assertEquals(0, stored());
    // The third event fills the cache, and all three are written together.
    tracker.trackEvent("SDK", "a2", null, 0, new ParamMap());
    assertEquals(3, stored());

    // Null params are accepted. These three fill the cache again and are written, giving 6 rows
    // even though the cap is 4, because only 3 rows existed before the write.
    for (int i = 3; i < 6; i++) {
      tracker.trackEvent("SDK", "a" + i, null, 0, null);
    }
    assertEquals(6, stored());
    // With 6 rows already over the cap, the next full cache is discarded: the count stays at 6 and
    // the cache is emptied.
    for (int i = 6; i < 9; i++) {
      tracker.trackEvent("SDK", "a" + i, null, 0, null);
    }
    assertEquals(6, stored());
    assertEquals(0, tracker.cache.events.size());
  }

  @Test
  public void elapsedFlushIntervalStoresTheCache() throws Exception {
    tracker.init(RuntimeEnvironment.getApplication());
    tracker.trackEvent("SDK", "a", null, 0);
    assertEquals(0, stored());
    // A zero interval makes the next trackEvent flush both cached events.
    ConfigManager.getInstance().flushInterval = 0;
    tracker.trackEvent("SDK", "b", null, 0);
    assertEquals(2, stored());
  }

  @Test
  public void sessionCountsVisitsAcrossRefreshesAndRestarts() throws Exception {
    EventDbStorage store = new EventDbStorage(RuntimeEnvironment.getApplication(), null);
    store.initDatabase();
    store.refreshSession();
    Session first = store.currentSession;
    assertEquals(1, first.getVisits());
    // On the first visit, the first view and the current view hold the same timestamp.
    assertEquals(first.getFirstView(), first.getCurrentView());
    long firstCurrent = first.getCurrentView();
    int sessionId = first.getSessionId();
    // The sleep makes the next refresh's timestamp strictly later.
    Thread.sleep(5);

    // A refresh raises visits to 2 and moves the old current view into previous view.
    store.refreshSession();
    assertEquals(2, store.currentSession.getVisits());
    assertEquals(firstCurrent, store.currentSession.getPreviousView());
    assertTrue(store.currentSession.getCurrentView() > firstCurrent);

    // A new store over the same database reads the existing row back: visits 3, the same session
    // id, and the same first view.
    EventDbStorage restarted = new EventDbStorage(RuntimeEnvironment.getApplication(), null);
    restarted.initDatabase();
    restarted.refreshSession();
    assertEquals(3, restarted.currentSession.getVisits());
    assertEquals(sessionId, restarted.currentSession.getSessionId());
    assertEquals(firstCurrent, restarted.currentSession.getFirstView());
  }

  @Test
  public void sessionRowWithNullColumnsIsStillUpdatedAndStamped() throws Exception {
    EventDbStorage store = new EventDbStorage(RuntimeEnvironment.getApplication(), null);
    store.initDatabase();
    // A row holding only ID and CURRENT_VIEW leaves VISITS null; refreshing must still write 1,
    // and saved events are stamped with that count.
    store.database.execSQL("INSERT INTO session (ID, CURRENT_VIEW) VALUES (1, 5)");
    store.refreshSession();
    assertEquals(1, DatabaseUtils.longForQuery(store.database, "SELECT VISITS FROM session", null));
    Event event = new Event();
    event.setId("e1");
    store.saveEvents(Collections.singletonList(event));
    assertEquals(Integer.valueOf(1), event.getVisits());
  }

  @Test
  public void basePathWithNewFoldersOrUnmountedStorageOpens() {
    // Both folders are new, and the trailing slash lets the file name be appended directly.
    String base = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a/b").getPath() + "/";
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    new EventDbStorage(RuntimeEnvironment.getApplication(), base).initDatabase();
    assertTrue(new File(base + "lenovo_reaper.db").exists());
    // With external storage unmounted and one more new folder, the store still opens and counts 0
    // events.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    EventDbStorage unmounted = new EventDbStorage(RuntimeEnvironment.getApplication(), base + "c/");
    unmounted.initDatabase();
    assertEquals(0, unmounted.countEvents());
  }
}
