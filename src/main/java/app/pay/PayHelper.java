package app.pay;

import android.content.Context;

import app.http.SerializableParams;
import app.pay.crypto.SignFacade;
import app.pay.util.ServerConfig;

import java.util.Map;
import java.util.TreeMap;

/**
 * The pay server's URLs (on the pay-server address, ServerConfig.readServerHost), the request
 * signature, and the WeChat-installed check.
 */
public class PayHelper {

    /** The cashier's RSA private key (PKCS#8, base64); without one requests go unsigned. */
    public static String signingKey;

    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static String getInitForAppUrl(Context context) {
        return ServerConfig.readServerHost(context) + "cashier/initForApp";
    }

    public static String getInitForUserUrl(Context context) {
        return ServerConfig.readServerHost(context) + "cashier/initForUser";
    }

    public static String getCheckBalanceUrl(Context context) {
        return ServerConfig.readServerHost(context) + "cashier/checkBalance";
    }

    public static String getChargeChooseVoucherUrl(Context context) {
        return ServerConfig.readServerHost(context) + "cashier/chargeChooseVoucher";
    }

    public static String getPayChooseVoucherUrl(Context context) {
        return ServerConfig.readServerHost(context) + "cashier/payChooseVoucher";
    }

    public static String getQueryOrderUrl(Context context) {
        return ServerConfig.readServerHost(context) + "cashier/queryOrder";
    }

    /** Signs the parameters sorted by key as k=v&amp;k=v; null without a usable key. */
    public static String sign(SerializableParams params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params.params).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return SignFacade.sign(sb.toString(), signingKey, "utf-8");
    }

    public static boolean checkWeixinInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
