/*
 * Checks that the analytics helper writes tracked events into the tracker's event store with their
 * extras and session. The tracker, the event cache and the helper's context are reset first. One
 * event is tracked before initAppInfo, and the row count shows that it is not stored. After init,
 * three events are tracked, the worker queue is flushed, and the stored rows are read back by
 * action.
 */
package com.lenovo.game.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventCache;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDataHelperTest {

  @Test
  public void trackedEventsLandInTheDatabaseWithTheirExtrasAndSession() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Fresh singletons and a null context keep the state of earlier tests out of this one.
    AnalyticsTracker.instance = new AnalyticsTracker();
    EventCache.instance = new EventCache();
    AnalyticsDataHelper.mContext = null;
    // Tracked before initAppInfo, so it must not reach the store; the count of 3 below confirms
    // it.
    AnalyticsDataHelper.trackEventCommon("lenovosdk", "dropped");

    AnalyticsDataHelper.initAppInfo(context);
    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
    tracker.init(context);
    AnalyticsDataHelper.trackEventCommon("lenovosdk", "sdk_init");
    AnalyticsDataHelper.event_FloatBall("ball_001");
    AnalyticsDataHelper.trackEvent_IDUSER("__IDUSER__", "10042", "rid", 0, "player");
    // Blocks until the worker has run this empty task, because the reads below assume that the
    // earlier writes are done.
    tracker.worker.submit(new Runnable() {
      @Override
      public void run() {
      }
    }).get();

    // Rows are keyed by action, so a stored "dropped" event would show up as a fourth key.
    Map<String, Event> rows = new HashMap<String, Event>();
    for (Event e : tracker.eventStore.loadEvents()) {
      rows.put(e.getAction(), e);
    }
    assertEquals(3, rows.size());
    Event init = rows.get("sdk_init");
    assertEquals("lenovosdk", init.getCategory());
    ParamMap extras = init.getParam();
    assertEquals("1812270135402.app.ln", extras.extras.get("GameID"));
    assertEquals("SDK.V3.0.1", extras.extras.get("SDKVersion"));
    assertNotNull(extras.extras.get("OPTime"));
    assertFalse(extras.extras.get("Display").isEmpty());
    // The stored event must carry the tracker's current session id.
    assertEquals(Integer.valueOf(tracker.eventStore.currentSession.getSessionId()), init.getSessionId());
    assertEquals("Suspended_ball", rows.get("ball_001").getCategory());
    // The IDUSER event is stored under the user id "10042" as its action.
    assertEquals("player", rows.get("10042").getParam().extras.get("name"));
    assertEquals("1812270135402.app.ln", rows.get("10042").getParam().extras.get("SPECIAL_CHANNEL"));
  }
}
