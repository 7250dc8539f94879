/*
 * Writes tickets through the AccountFacade store and reads them back through
 * NormalSingleUserAuthHelper, so the saving and the checking share the same per-user keys. now is
 * captured once per test instance, and every save time is an offset from it.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountFacade;

/**
 * The stored tickets' lifetimes: a TGT is used for half its TTL, an ST until two hours before its
 * TTL ends, and neither once the clock reads earlier than the time it was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketValidityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountFacade store = AccountFacade.getInstance();
    /**
     * Fixed at construction, so each offset in seconds is measured against the same clock the
     * helper uses.
     */
    private final long now = NormalSingleUserAuthHelper.currentTimeSeconds();

    /**
     * The TGT, its TTL and its save time go under three keys with the TgtData prefix for user u.
     */
    private boolean tgtSavedAgo(long secondsAgo, long ttl) {
        store.putAccountData(context, "TgtData", "TGT-1", "u");
        store.putAccountData(context, "TgtDatattl", String.valueOf(ttl), "u");
        store.putAccountData(context, "TgtDatatime", String.valueOf(now - secondsAgo), "u");
        return NormalSingleUserAuthHelper.isTgtValid(context, "u");
    }

    /**
     * setAccountData stores an ST for one realm together with its TTL and save time in a single
     * call.
     */
    private String stSavedAgo(long secondsAgo, long ttl) {
        store.setAccountData(context, "u", "realm", "ST-1", String.valueOf(ttl), String.valueOf(now - secondsAgo));
        return NormalSingleUserAuthHelper.getValidSt(context, "realm", "u");
    }

    @Test
    public void tgtLastsHalfItsTtl() {
        // Nothing has been saved yet, so there is no valid TGT.
        assertFalse(NormalSingleUserAuthHelper.isTgtValid(context, "u"));
        assertTrue(tgtSavedAgo(0, 7200));
        // With a TTL of 7200 the cutoff is 3600 seconds, so 3500 passes and 3700 fails.
        assertTrue(tgtSavedAgo(3500, 7200));
        assertFalse(tgtSavedAgo(3700, 7200));
        // the clock was set back behind the save time
        assertFalse(tgtSavedAgo(-600, 7200));
        // A TTL that is not a number makes the TGT invalid rather than throwing.
        store.putAccountData(context, "TgtDatattl", "not a number", "u");
        assertFalse(NormalSingleUserAuthHelper.isTgtValid(context, "u"));
    }

    @Test
    public void stLastsUntilTwoHoursBeforeItsTtl() {
        assertNull(NormalSingleUserAuthHelper.getValidSt(context, "realm", "u"));
        // With a TTL of 10000 an ST lasts 10000 - 7200 = 2800 seconds, so 2700 passes and 2900
        // fails; a TTL of 7200 leaves no time at all.
        assertEquals("ST-1", stSavedAgo(0, 10000));
        assertEquals("ST-1", stSavedAgo(2700, 10000));
        assertNull(stSavedAgo(2900, 10000));
        assertNull(stSavedAgo(0, 7200));
        assertNull(stSavedAgo(-600, 10000));
        // STs are kept per realm, so a different realm finds none.
        assertNull(NormalSingleUserAuthHelper.getValidSt(context, "other realm", "u"));
    }
}
