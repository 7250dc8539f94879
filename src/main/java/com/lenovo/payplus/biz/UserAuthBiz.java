/*
 * Sends two user checks before a charge. getUserAuth posts the charge amount and relays the parsed
 * body to a UserInfoCallBack. doCheckRealName passes a user id and listener to
 * Config.checkRealName. The enum constant INIT holds no state, so the calls can be made in any
 * order.
 */
package com.lenovo.payplus.biz;

import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.ResponseCallback;
import app.pay.PayHelper;
import pay.order.GoodsPriceRequest;

import android.app.Activity;

import com.lenovo.game.listener.OnAuthVerifyListener;
import com.lenovo.payplus.bean.UserAuthBean;
import com.lenovo.payplus.callback.UserInfoCallBack;
import com.lenovo.game.utility.LogUtil;

import app.config.Config;

/**
 * Description: 用户认证
 */

public enum UserAuthBiz {
    INIT;

    /**
     * Wraps chargeMoney in a GoodsPriceRequest and posts its params to the balance-check URL. A
     * parsed UserAuthBean goes to onSuccess, while unparsed data and network errors go to onError.
     * With a null callback the result is dropped.
     */
    public void getUserAuth(final Activity activity, String chargeMoney,final UserInfoCallBack userCallBack){

        GoodsPriceRequest payRequest = new GoodsPriceRequest();
        payRequest.putGoodsPrice(chargeMoney);

        HttpManager.post(PayHelper.getCheckBalanceUrl(activity))
                .addParams(payRequest.getParams())
                .parseField("body")
                .execute(new ResponseCallback<UserAuthBean>(UserAuthBean.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {

                        if(response.getData() != null && response.getData() instanceof UserAuthBean) {

                            UserAuthBean data = (UserAuthBean) response.getData();

                                if (userCallBack != null) {
                                    userCallBack.onSuccess(response, data);
                                }
                        }else{
                            if (userCallBack != null) {
                                userCallBack.onError(response);
                            }
                        }
                    }
                    @Override
                    public void onError(HttpResponse response) {

                        LogUtil.i("getUserBalance","---getUserBalance onError----");
                        if (userCallBack != null) {
                            userCallBack.onError(response);
                        }
                    }
                });
    }

    public void doCheckRealName(Activity activity, String uId, OnAuthVerifyListener listener) {
        LogUtil.i("initSdk", "-----UserAuthBiz--doCheckRealName-------start---");
        Config.checkRealName(activity, uId, 2, listener);
    }
}
