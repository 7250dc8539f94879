/*
 * Builds the serializable parameters for a goods price request: the constructor fills fixed
 * version, quantity and flag values plus the app id and cashier domain from PaySdk.INIT, and
 * putGoodsPrice adds the price.
 */
package pay.order;

import app.http.SerializableParams;
import app.pay.PaySdk;

import java.io.Serializable;

public class GoodsPriceRequest implements Serializable {

    public SerializableParams params;

    public GoodsPriceRequest() {
        // The field has no initializer, so this check always creates a fresh map here.
        if (params == null) {
            params = new SerializableParams();
        }
        params.put("cashierVer", "1.0");// 收银台版本
        params.put("quantity", "1");
        params.put("isNewSdkFlag", "true");
        params.put("appID", PaySdk.INIT.payAppId);
        params.put("authName", PaySdk.INIT.cashierDomain);
    }

    public SerializableParams getParams() {
        return params;
    }

    public GoodsPriceRequest putGoodsPrice(String goodsPrice) {
        params.put("goodsPrice", goodsPrice);
        return this;
    }

}
