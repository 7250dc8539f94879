/*
 * Holds every parameter in one ordered map. The constructor copies the client's parameters first.
 * Each chained setter then puts one named field, replacing any earlier value under that key. QR
 * size and logo are kept beside the map, not in it, for drawing the QR image.
 */
package com.lenovo.payplussdk.request;

import android.graphics.Bitmap;

import com.lenovo.payplussdk.api.PayPlusClient;
import com.lenovo.payplussdk.http.RequestParams;

/**
 * A trade request: the client's mchId and appId plus the order's fields.
 */
public class PayRequest {
    public RequestParams params = new RequestParams();
    public Bitmap logoBitmap;
    public int qrWidth;
    public int qrHeight;

    public PayRequest(PayPlusClient client) {
        // With a null client or no client parameters, the map starts empty.
        if (client != null && client.getClientParams() != null) {
            params.putAll(client.getClientParams());
        }
    }

    /**
     * Returns the live map, so changes made through it show in this request.
     */
    public RequestParams getParams() {
        return params;
    }

    /**
     * productCode and outOrderId read back what the setters put, or null when unset.
     */
    public String getProductCode() {
        return params.get("productCode");
    }

    public String getOrderId() {
        return params.get("outOrderId");
    }

    /**
     * Width and height stay 0 until this is called.
     */
    public PayRequest qeCodeSize(int width, int height) {
        qrWidth = width;
        qrHeight = height;
        return this;
    }

    public PayRequest addLogo(Bitmap logo) {
        logoBitmap = logo;
        return this;
    }

    public PayRequest notifyUrl(String value) {
        params.put("notifyUrl", value);
        return this;
    }

    public PayRequest productCode(String value) {
        params.put("productCode", value);
        return this;
    }

    public PayRequest outOrderId(String value) {
        params.put("outOrderId", value);
        return this;
    }

    public PayRequest payFee(String value) {
        params.put("payFee", value);
        return this;
    }

    public PayRequest goodsName(String value) {
        params.put("goodsName", value);
        return this;
    }

    public PayRequest nonceStr(String value) {
        params.put("nonceStr", value);
        return this;
    }

    public PayRequest userId(String value) {
        params.put("userId", value);
        return this;
    }

    public PayRequest userAccount(String value) {
        params.put("userAccount", value);
        return this;
    }
}
