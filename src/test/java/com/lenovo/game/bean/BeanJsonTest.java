/*
 * Feeds sample game-server replies through JsonParser and checks the filled beans: nested objects,
 * lists, missing fields, long values and the "data" key alias. It also checks the rules the beans
 * compute, namely the remind flag and which force-verify setting a level argument reads. Invalid
 * JSON parses to null.
 */
package com.lenovo.game.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.http.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game server's replies read by JsonParser into the beans, and the rules the beans hold. */
@RunWith(RobolectricTestRunner.class)
public class BeanJsonTest {

    @Test
    public void repliesFillNestedBeansListsAndAliases() {
        // A sessionId of 12345678901 is beyond the int range, so the field must be read as a long.
        LoginOutResult login = JsonParser.fromJson(LoginOutResult.class, "{\"code\":10000,\"message\":\"ok\","
                + "\"data\":{\"loginLimitType\":2,\"enable\":true,\"duration\":30,\"pi\":\"p1\",\"sessionId\":12345678901}}");
        assertEquals(2, login.data.loginLimitType);
        assertEquals(30, login.data.duration);
        assertTrue(login.data.enable);
        assertEquals(12345678901L, login.data.sessionId);

        // The second body entry leaves out most fields, and the parse must still give a list of
        // two.
        LeWebAdResult ads = JsonParser.fromJson(LeWebAdResult.class, "{\"code\":100,\"times\":2,\"body\":["
                + "{\"adwordid\":\"1\",\"appAdwordId\":\"a1\",\"version\":3,\"showButton\":1,\"endTime\":99},"
                + "{\"adwordid\":\"2\",\"appAdwordId\":\"a2\"}]}");
        assertEquals(2, ads.times);
        assertEquals(2, ads.body.size());
        assertEquals("a2", ads.body.get(1).appAdwordId);
        assertEquals(3, ads.body.get(0).version);
        assertEquals(99L, ads.body.get(0).endTime);

        FloatRemindResult remind = JsonParser.fromJson(FloatRemindResult.class,
                "{\"data\":{\"urs\":[{\"type\":\"voucher\",\"result\":\"1\"},{\"type\":\"sdkad\",\"result\":\"0\"}]}}");
        // A result of "1" gives false and "0" gives true, so isShowRemind is the reverse of the
        // raw flag.
        assertFalse(remind.data.urs.get(0).isShowRemind());
        assertTrue(remind.data.urs.get(1).isShowRemind());

        FeedbackResult beat = JsonParser.fromJson(FeedbackResult.class,
                "{\"code\":10000,\"data\":{\"preventAddictionType\":2,\"preventAddictionMsg\":\"stop\"}}");
        assertEquals(2, beat.data.preventAddictionType);

        // The datas field is written under the key "data". The round trip checks that reading back
        // fills the same list, which relies on AdShowBean equality.
        AdShowInfo shown = new AdShowInfo();
        shown.datas = new java.util.ArrayList<AdShowInfo.AdShowBean>();
        shown.datas.add(new AdShowInfo.AdShowBean("a1"));
        String json = JsonParser.toJson(shown);
        assertTrue(json, json.contains("\"data\""));
        assertTrue(JsonParser.parse(AdShowInfo.class, json).datas.contains(new AdShowInfo.AdShowBean("a1")));

        // Input that is not JSON yields null and does not throw.
        assertNull(JsonParser.fromJson(LoginOutResult.class, "not json"));
    }

    @Test
    public void forceLevelsPickTheLoginOrPaySetting() {
        // The login setting is 2 and the pay setting is 3.
        RegistAuthResult auth = JsonParser.fromJson(RegistAuthResult.class, "{\"code\":10000,\"data\":{"
                + "\"certificationStatus\":0,\"minors\":false,\"args\":0,"
                + "\"verifyConfigStatus\":{\"loginForceStatus\":2,\"payForceStatus\":3}}}");
        RegistAuthResult.DataBean.VerifyConfigStatusBean config = auth.data.verifyConfigStatus;
        // With these settings, argument 1 needs verification but is not forced, 3 is not forced,
        // and 2 is forced.
        assertTrue(config.isNeedVerify(1));
        assertFalse(config.isForceVerify(1));
        assertFalse(config.isForceVerify(3));
        assertTrue(config.isForceVerify(2));
        // Lowering loginForceStatus from 2 to 1 makes isNeedVerify(3) false while isNeedVerify(2)
        // stays true, so the two arguments read different settings.
        config.loginForceStatus = 1;
        assertFalse(config.isNeedVerify(3));
        assertTrue(config.isNeedVerify(2));
    }
}
