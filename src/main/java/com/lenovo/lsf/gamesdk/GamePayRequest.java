/*
 * Collects payment parameters in insertion order and validates them in bulid. bulid returns the
 * same map when the order number, price and private info pass its checks, or logs the first
 * failing rule and returns null. Callers add values with addParam under the names in Key, then
 * call bulid.
 */
package com.lenovo.lsf.gamesdk;

import android.text.TextUtils;

import com.lenovo.game.utility.LogUtil;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public class GamePayRequest {
    
    public static final String TAG_APP = "GamePayRequest";

    public static final int EXORDER_MAX_LENGTH = 50;
    
    /**
     * A LinkedHashMap keeps insertion order, so parameters come out in the order they were added.
     */
    public LinkedHashMap<String, String> params;

    public static final String EQUALS = "=";

    public static final String SEPORATOR = "&";

    public GamePayRequest() {
             if (params == null) {
                 params = new LinkedHashMap<String, String>();
             }
    }

    public void addParam(String key,String value) {
        params.put(key, value);
    }

    /**
     * Stores the number as its decimal string; for example, 3 becomes "3".
     */
    public void addParam(String key,long quantity) {
        params.put(key,quantity+"");
    }

    public LinkedHashMap<String, String> bulid() {
         if(params != null) {
             String orderNo = params.get(Key.EX_ORDER_NO);
             // A missing price becomes the string "null", which is not numeric, so _price stays 0
             // and passes the limit.
             String price = params.get(Key.PRICE)+"";
             String cpInfo = params.get(Key.CPP_RIVATE_INFO);
             long _price = 0;
             // Only plain digit strings are parsed, so a sign or a decimal point leaves _price at
             // 0. A digit string too long for a long makes parseLong throw NumberFormatException.
             if (isNumeric(price)) {
                 _price = Long.parseLong(price);
             }


             if (TextUtils.isEmpty(orderNo)) {
                 LogUtil.e(TAG_APP, "外部订单号不能为空");
                 return null;
             }
             // A 50-character order number passes; 51 characters is rejected.
             if(orderNo.length() > EXORDER_MAX_LENGTH) {
                 LogUtil.e(TAG_APP,"外部订单号长度不能超过50位");
                 return null;
             }
             if(orderNo.contains(EQUALS) || orderNo.contains(SEPORATOR)) {
                 LogUtil.e(TAG_APP,"外部订单号不能包含=和&");
                 return null;
             }
             // Prices up to and including 5000000 pass.
             if(_price > 5000000l) {
                 LogUtil.e(TAG_APP,"订单支付金额过大，请检查金额");
                 return null;
             }
             // Private info may be absent or at most 127 characters long.
             if (!TextUtils.isEmpty(cpInfo) && cpInfo.length() >=128) {
                 LogUtil.e(TAG_APP,"cp附加信息长度大于128，请检查");
                 return null;
             }

         }
         return this.params;
    }

    public class Key {
        
        public final static String WARES_ID = "waresid";

        public final static String EX_ORDER_NO = "exorderno";

        public final static String PRICE = "price";

        public final static String CPP_RIVATE_INFO = "cpprivateinfo";

        public final static String QUANTITY = "quantity";


    }

    public  boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches() must cover the whole string, so any non-digit fails; the empty string was
        // rejected above.
        Pattern pattern = Pattern.compile("[0-9]*");

        if (!pattern.matcher(str).matches()) {
            return false;
        } else {
            return true;
        }
    }

}
