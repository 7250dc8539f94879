/*
 * Polls the server for an order's payment status and reports the outcome once to a
 * QueryResultBack. pollingQuery calls release to tear down any earlier poll, then starts a normal
 * poll or a QR poll. A normal poll uses a TickTimer built with (3, 2000, false) and starts at
 * once. A QR poll uses one built with (60, 3000, false) and starts 5000 ms later on the main
 * looper. Each tick pauses the shared timer and sends one query through queryPayResult, so a
 * failure resumes it and a success cancels it.
 */
package com.lenovo.payplus.biz;

import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.ResponseCallback;
import app.http.TickTimer;
import app.pay.PayHelper;
import pay.order.PayOrder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.payplus.bean.QueryResultBean;
import com.lenovo.payplus.callback.QueryResultBack;
import com.lenovo.game.utility.LogUtil;

/**
 * With its single constant, INIT is the one shared instance, so every caller's poll reads and
 * writes these same fields.
 */
public enum QueryBiz {
    INIT ;

    /**
     * Holds the timer of the poll in progress and is null after release. Reply callbacks compare
     * it with their own timer.
     */
    public TickTimer pauseCount;
    public Handler mHandler;
    public Runnable mRunnable;
    /**
     * Is set when a query reports paid, so onFinish skips the error report. onFinish and release
     * clear it for the next poll.
     */
    public volatile boolean isSuccess;

    /**
     * Holds the state from the latest failed query and is passed on when the timer finishes.
     * queryPayResult always reports 1 here, and release resets it to 0.
     */
    public int orderState = 0;

    /**
     * Posts the order's transID and reads the parsed body. orderStatus 1 gives onSuccess. Status
     * 2, any other status or a missing body gives onError with state 1, with a different message
     * for status 2. Network errors give state 1 with an empty message.
     */
    final void queryPayResult(final Activity activity, final PayOrder request, final QueryResultBack resultBack){

        HttpManager.post(PayHelper.getQueryOrderUrl(activity))
                .addParam("transID",request.getResultBody().transID)
                .parseField("body")
                .execute(new ResponseCallback<QueryResultBean>(QueryResultBean.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if(response.getData() != null && response.getData() instanceof QueryResultBean) {
                            QueryResultBean data = (QueryResultBean)response.getData();

                            if(data.body != null && data.body.orderStatus == 1){

                                LogUtil.i("doQuery","---onSuccess----"+data.body.orderStatus);
                                resultBack.onSuccess(request.getExOrderNo(),
                                        activity.getString(ResourceProxy.getString(activity,"com_lenovo_lsf_pay_charge_success")));

                            }else if(data.body != null && data.body.orderStatus == 2){

                                LogUtil.i("doQuery","---onSuccess----"+data.body.orderStatus);
                                resultBack.onError(request.getExOrderNo(), 1,
                                        activity.getString(ResourceProxy.getString(activity,"com_lenovo_lsf_charge_query_error")));

                            } else {

                                LogUtil.i("doQuery","---onSuccess---- error");
                                resultBack.onError(request.getExOrderNo(), 1,
                                        activity.getString(ResourceProxy.getString(activity,"com_lenovo_lsf_charge_failed")));

                            }
                        } else {
                            // A reply that does not parse counts as one more failed query.
                            resultBack.onError(request.getExOrderNo(), 1, "");
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {

                        LogUtil.i("doPay","---doPay onError----"+ response.getMessage());
                        resultBack.onError(request.getExOrderNo(), 1, "");
                    }
                });
    }

    private void pollingNormal(final Activity activity, final PayOrder request,final QueryResultBack resultBack){

        LogUtil.i("doQuery","---pollingNormal----");

        pauseCount = new TickTimer(3, 2000, false) {
            @Override
            public void onTick(int tickCount) {

                // A reply that comes after a newer poll (or release) replaced this timer is dropped.
                final TickTimer timer = this;
                queryPayResult(activity, request, new QueryResultBack() {
                    @Override
                    public void onSuccess(String  orderid, String msg) {

                        if (pauseCount != timer) {
                            return;
                        }
                        resultBack.onSuccess(orderid,msg);
                        // onFinish reads this flag to choose between reporting an error and
                        // clearing the flag.
                        isSuccess = true;

                        if (pauseCount != null) {
                            pauseCount.cancel();
                        }
                    }

                    @Override
                    public void onError(String  orderid, int state, String msg) {

                        if (pauseCount != timer) {
                            return;
                        }
                        orderState = state;

                        if (pauseCount != null) {
                            pauseCount.resume();
                        }
                    }
                });


                // Pauses here, after the request is sent, so that no further tick runs until the
                // reply resumes or cancels the timer.
                if (pauseCount != null) {
                    pauseCount.pause();
                }
            }

            @Override
            public void onFinish() {

                // The ticks ran out without a paid status. It reports the last failed state, for
                // example 1 after a failed query, or 0 if no failure was recorded since release.
                if(!isSuccess){
                    resultBack.onError(request.getExOrderNo(), orderState, "");
                }else{
                    isSuccess = false;
                }
            }
        };

        if(pauseCount !=null){
            pauseCount.start();
        }

    }

    /**
     * Waits 5000 ms and then runs a longer timer than the normal poll. Unlike the normal poll, it
     * pauses before sending each query.
     */
    private void pollingQr(final Activity activity, final PayOrder request, final QueryResultBack resultBack){

        mHandler = new Handler(Looper.getMainLooper());

        mRunnable = new Runnable() {
            @Override
            public void run() {

                pauseCount = new TickTimer(60, 3000, false) {
                    @Override
                    public void onTick(int tickCount) {

                        // Pausing before the request means a reply that resumes the timer is not
                        // followed by a later pause.
                        if (pauseCount != null) {
                            pauseCount.pause();
                        }

                        final TickTimer timer = this;
                        queryPayResult(activity, request, new QueryResultBack() {
                            @Override
                            public void onSuccess(String  orderid, String msg) {

                                if (pauseCount != timer) {
                                    return;
                                }
                                resultBack.onSuccess(orderid,msg);
                                isSuccess = true;

                                if (pauseCount != null) {
                                    pauseCount.cancel();
                                }
                            }

                            @Override
                            public void onError(String  orderid, int state, String msg) {

                                if (pauseCount != timer) {
                                    return;
                                }
                                orderState = state;

                                if (pauseCount != null) {
                                    pauseCount.resume();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {

                        if(!isSuccess){
                            resultBack.onError(request.getExOrderNo(), orderState, "");
                        }else{
                            isSuccess = false;
                        }
                    }
                };

                if (pauseCount != null) {
                    pauseCount.start();
                }
            }
        };

        // release removes this pending start through the same handler and runnable.
        mHandler.postDelayed(mRunnable, 5000);

    }

    public void pollingQuery(final Activity activity, final PayOrder request, boolean isQr, final QueryResultBack resultBack){

        // Clears the earlier timer, pending delayed start, flag and state first. Replies from the
        // replaced timer then fail their timer check.
        release();

        if(isQr){
            pollingQr(activity, request, resultBack);
        }else{
            pollingNormal(activity, request, resultBack);
        }
    }

    /**
     * Touches only the parts that are set, and always resets orderState.
     */
    public void release(){

        if(pauseCount != null){
            pauseCount.cancel();
            isSuccess = false;
            pauseCount = null;
        }

        if(mHandler !=null && mRunnable != null){
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }

        orderState = 0;

    }

}
