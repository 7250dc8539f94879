/*
 * Checks TickTimer's timing on the Robolectric main looper, whose clock moves only when the test
 * idles it by a set number of milliseconds. The first test pauses the timer from inside each tick
 * and checks that no tick arrives until resume, and that the run ends in onFinish once the count
 * is used up. The second test cancels in the middle of a run and checks that neither further ticks
 * nor onFinish follow.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TickTimerTest {

    @Test
    public void pauseHoldsTicksUntilResumeThenFinishes() {
        final List<Integer> ticks = new ArrayList<Integer>();
        // One-element arrays let the anonymous subclass write results that the test method can
        // read.
        final boolean[] finished = new boolean[1];
        // pauses itself in each tick, as the pay query does while its request is out
        final TickTimer[] timer = new TickTimer[1];
        // The timer reaches itself through timer[0], because an anonymous class cannot refer to a
        // variable that is still being assigned.
        timer[0] = new TickTimer(2, 1000, false) {
            @Override
            public void onTick(int currCount) {
                ticks.add(currCount);
                timer[0].pause();
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        };
        timer[0].start();
        // At 999 ms the first 1000 ms interval has not elapsed, so no tick has run yet.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertTrue(ticks.isEmpty());
        // The one remaining millisecond completes the interval and fires tick 1, which pauses the
        // timer.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, ticks.size());
        // While paused, five simulated seconds pass with no tick.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, ticks.size());

        timer[0].resume();
        // After resume, one more full interval delivers tick 2, which pauses the timer again.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(2, ticks.size());
        assertEquals(Integer.valueOf(2), ticks.get(1));
        assertFalse(finished[0]);
        // With both ticks used, the next interval after resume ends in onFinish and not in a third
        // tick.
        timer[0].resume();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(finished[0]);
        assertEquals(2, ticks.size());
    }

    @Test
    public void cancelStopsWithoutFinish() {
        final int[] ticks = new int[1];
        final boolean[] finished = new boolean[1];
        TickTimer timer = new TickTimer(3, 100, false) {
            @Override
            public void onTick(int currCount) {
                ticks[0] = currCount;
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        };
        timer.start();
        // With a 100 ms interval, 250 ms covers ticks at 100 and 200 ms, so the last count seen is
        // 2.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        timer.cancel();
        // A further second after cancel brings no third tick and no onFinish.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(2, ticks[0]);
        assertFalse(finished[0]);
    }
}
