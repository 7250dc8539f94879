/*
 * Tests the quit popup that Config.quit starts. open() calls Config.quit, captures the started
 * Intent and builds QuiteActivity from it. With no stored advert, the popup shows its default
 * image. The quit text reports success and finishes, back reports a back message, and the X closes
 * without any callback. A quit advert with an app list shows the grid in place of the text block.
 * A popup built directly for a stored activation advert shows its button and reports success when
 * it is tapped.
 */
package com.lenovo.game.ui;

import static com.lenovo.game.GameTestSupport.nextStarted;
import static com.lenovo.game.GameTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.config.Config;

import com.lenovo.game.GameTestSupport;
import com.lenovo.game.advertise.AdvertiseInfo;
import com.lenovo.game.advertise.AdvertiseList;
import com.lenovo.game.advertise.LocalAdvertiseData;
import com.lenovo.lsf.gamesdk.IAuthResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** doQuit: the quit popup with the default image or the app grid, quit, back and X. */
@RunWith(RobolectricTestRunner.class)
public class QuitPopupTest {
    /**
     * The shared support object is started in setUp and stopped in tearDown.
     */
    final GameTestSupport t = new GameTestSupport();
    /**
     * Holds "success message" from the last callback, or null if none has come since the last
     * reset.
     */
    String result;
    final IAuthResult callback = new IAuthResult() {
        public void onFinished(boolean success, String msg) {
            result = success + " " + msg;
        }
    };

    @Before
    public void setUp() throws Exception {
        t.start();
        // Clearing the stored adverts makes the popup fall back to its default image.
        LocalAdvertiseData.setAdData(t.activity, null);
    }

    @After
    public void tearDown() throws Exception {
        t.stop();
    }

    /**
     * Robolectric only records the start, so the popup is built from the captured Intent. The
     * class assertion catches a start of a different screen.
     */
    QuiteActivity open() throws Exception {
        Config.quit(t.activity, callback);
        Intent intent = nextStarted(t.activity);
        assertEquals(QuiteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuiteActivity.class, intent).setup().get();
    }

    @Test
    public void quitTextEndsTheGameBackReturnsAndXJustCloses() throws Exception {
        QuiteActivity popup = open();
        assertEquals(View.VISIBLE, view(popup, "iv_advertise").getVisibility());
        TextView quit = (TextView) view(popup, "btn_close_quit");
        assertEquals("退出游戏", quit.getText().toString());
        quit.performClick();
        // Quitting reports success through the callback passed to Config.quit, and the popup
        // finishes.
        assertEquals("true MSG_USER_OPEN_POP", result);
        assertTrue(popup.isFinishing());

        result = null;
        popup = open();
        // Back answers false with the back message and does not end the game.
        popup.onBackPressed();
        assertEquals("false MSG_USER_BACK_POP", result);

        result = null;
        popup = open();
        // The X closes the popup without calling the callback, so result stays null.
        view(popup, "iv_cha").performClick();
        assertTrue(popup.isFinishing());
        assertNull(result);
    }

    @Test
    public void quitAdvertShowsTheAppGrid() throws Exception {
        // The "app" value is a JSON array of two entries, each with a name, package, icon address
        // and version code.
        t.game.addAd(t.appId, "5", "quit-5", 0).put("app",
                "[{\"name\":\"Puzzle\",\"packageName\":\"com.example.puzzle\",\"iconAddr\":\""
                        + t.servers.baseUrl + "ad/p.png\",\"versioncode\":3},"
                        + "{\"name\":\"Racer\",\"packageName\":\"com.example.racer\",\"iconAddr\":\""
                        + t.servers.baseUrl + "ad/r.png\",\"versioncode\":5}]");
        QuiteActivity popup = open();
        GridView grid = (GridView) view(popup, "applist");
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid adapter holds one cell for each entry in the array.
        assertEquals(2, grid.getAdapter().getCount());
        // With the grid shown, the text block is hidden.
        assertEquals(View.GONE, view(popup, "tuwen").getVisibility());
        GameTestSupport.settle(1500, 1); // the icons load (a rebuilt cell cancels its earlier load)
        // Loading the icons must not close the popup.
        assertFalse(popup.isFinishing());
        view(popup, "btn_close_quit").performClick();
        assertEquals("true MSG_USER_OPEN_POP", result);
    }

    @Test
    public void loginAdvertShowsItsButtonAndItActs() throws Exception {
        // The advert is stored locally here, so the popup reads it without the server. Login type
        // 2 gives the activation-code label.
        AdvertiseInfo ad = new AdvertiseInfo();
        ad.setAdId("2");
        ad.setLoginAdType(2);
        AdvertiseList ads = new AdvertiseList();
        ads.AddAdvertiseItem(ad);
        LocalAdvertiseData.setAdData(t.activity, ads);
        // The listener is set directly because this popup is built without going through
        // Config.quit.
        QuiteActivity.setLisener(callback);
        QuiteActivity popup = Robolectric.buildActivity(QuiteActivity.class,
                new Intent(t.activity, QuiteActivity.class).putExtra("adId", "2")).setup().get();
        TextView button = (TextView) view(popup, "btn_close");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("领取激活码", button.getText().toString());
        button.performClick();
        assertEquals("true MSG_USER_OPEN_POP", result);
        // Tapping the button reports success and closes the popup.
        assertTrue(popup.isFinishing());
    }
}
