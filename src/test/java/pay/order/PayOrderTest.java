/*
 * Builds PayOrder objects from a parameter map through OrderBuilder(...).build().prepare(), and
 * checks how they are matched against and priced from the goods list that setUp stores in the
 * shared PaySdk.INIT. It also checks which device id an order carries and how a channel joins the
 * order number. setUp sets PaySdk.application and an empty channel, and tearDown releases INIT so
 * that each test starts from the same state.
 */
package pay.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.pay.PaySdk;
import app.pay.util.LeMachineHelper;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.payplus.bean.GoodsListBean;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    /**
     * The assertions show that feeType 1 takes the order's own price and feeType 0 takes the goods
     * price times the quantity.
     */
    static GoodsListBean goods(String id, int price, int feeType) {
        GoodsListBean goods = new GoodsListBean();
        goods.feeID = id;
        goods.feeName = "goods " + id;
        goods.price = price;
        goods.feeType = feeType;
        return goods;
    }

    /**
     * Every order uses cp-1 as its order number, and the keys go in waresid, exorderno, price,
     * quantity order.
     */
    static PayOrder order(String waresId, String price, String quantity) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("waresid", waresId);
        params.put("exorderno", "cp-1");
        params.put("price", price);
        params.put("quantity", quantity);
        return new OrderBuilder(params).build().prepare();
    }

    @Before
    public void setUp() {
        PaySdk.application = RuntimeEnvironment.getApplication();
        PaySdk.INIT.storeGoods(Arrays.asList(goods("once", 600, 1), goods("unit", 250, 0)));
        // An empty channel keeps exorderno as a plain cp-1.
        PaySdk.INIT.channel = "";
    }

    @After
    public void tearDown() {
        PaySdk.INIT.release();
    }

    @Test
    public void prepareMatchesTheGoodsAndPricesTheOrder() {
        PayOrder once = order("once", "900", "3");
        assertTrue(once.isAvailable());
        assertEquals("goods once", once.getOrderDesc());
        // With feeType 1 the amount is the order's price, 900, not the goods price of 600, and the
        // quantity of 3 is ignored.
        assertEquals("900", once.getAmount());
        assertEquals("once", once.getWaresId());
        assertEquals("cp-1", once.getExOrderNo());

        PayOrder unit = order("unit", "900", "3");
        assertEquals("250", unit.getUnitPrice());
        // With feeType 0 the amount is the unit price times the quantity: 250 × 3 = 750.
        assertEquals("750", unit.getAmount());

        // A price and a quantity that cannot be parsed fall back to a single unit, 250.
        assertEquals("250", order("unit", "x", "y").getAmount());
        // An unknown ware, or a price of 0, makes the order unavailable.
        assertFalse(order("other", "900", "1").isAvailable());
        assertFalse(order("once", "0", "1").isAvailable());
    }

    @Test
    public void theOrderCarriesTheDeviceIdStoredUnderTheOlderKey() {
        Context ctx = RuntimeEnvironment.getApplication();
        Context before = UserAuthManager.mAppContext;
        UserAuthManager.mAppContext = ctx;
        // Set to null before the order is built and again in finally, so no id set elsewhere comes
        // before the stored one and none carries over to other tests.
        LeMachineHelper.setImei(null);
        ctx.getSharedPreferences("device_id_file", Context.MODE_PRIVATE).edit()
                .putString("sp_device_imei", "860000000000001").commit();
        try {
            // The id stored under sp_device_imei in device_id_file becomes the order's imei
            // parameter.
            assertEquals("860000000000001", order("once", "600", "1").getParams().get("imei"));
        } finally {
            LeMachineHelper.setImei(null);
            // Restores the shared context that other tests may rely on.
            UserAuthManager.mAppContext = before;
        }
    }

    @Test
    public void theChannelTravelsWithTheOrderNumberAndIsStrippedForTheGame() {
        PaySdk.INIT.channel = "ch9";
        PayOrder order = order("once", "600", "1");
        // The channel follows @@ on the order number and is also sent as its own channel
        // parameter; getCpOrderId strips it again for the game.
        assertEquals("cp-1@@ch9", order.getExOrderNo());
        assertEquals("ch9", order.getParams().get("channel"));
        assertEquals("cp-1", order.getCpOrderId());
    }
}
