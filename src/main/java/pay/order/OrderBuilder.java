/*
 * Converts a map keyed by lowercase order names into a PayOrder, turning price and quantity into
 * digit-only strings. A non-numeric price becomes 0 and a non-numeric quantity becomes 1; the
 * other values are copied unchanged. A null map yields null.
 */
package pay.order;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderBuilder {

    public LinkedHashMap<String, String> params;

    public OrderBuilder(LinkedHashMap<String, String> params) {
        this.params = params;
    }

    public PayOrder build() {
        PayOrder order = null;
        if (params != null) {
            String waresId = params.get("waresid");
            String exOrderNo = params.get("exorderno");
            // Appending "" turns a missing key into the text "null", which fails isDigits and
            // keeps the default.
            String price = params.get("price") + "";
            String quantity = params.get("quantity") + "";
            String cpPrivate = params.get("cpprivateinfo");
            long priceInt = 0;
            int quantityInt = 1;
            // isDigits puts no limit on length, so a digit string beyond long's range makes
            // parseLong throw.
            if (isDigits(price)) {
                priceInt = Long.parseLong(price);
            }
            if (isDigits(quantity)) {
                quantityInt = Integer.parseInt(quantity);
            }
            order = new PayOrder();
            order.putWaresId(waresId);
            order.putExOrderNo(exOrderNo);
            order.putPrice(priceInt + "");
            order.putQuantity(quantityInt + "");
            order.putCpPrivate(cpPrivate);
        }
        return order;
    }

    public boolean isDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches() needs the whole string to be digits; "[0-9]*" would also match an empty
        // string, which is why isEmpty is checked first.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

}
