/*
 * Groups the phone recharge card types in PaySdk.INIT.rechargeList by face value, on a worker
 * thread. Each denomination string is collected once and the list is sorted numerically. Each
 * value then gets the cardTypeCombine of every recharge entry that offers it, and the list goes to
 * the callback. If rechargeList is null, the callback is never called.
 */
package com.lenovo.payplus.biz;

import app.http.Priority;
import app.http.TaskExecutor;
import app.pay.PaySdk;

import com.lenovo.payplus.bean.PayCardLimitBean;
import com.lenovo.payplussdk.bean.RechargeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum PhoneCardBiz {
    INIT;

    public void initPhoneCardData(final PayCardCallBack cardCallBack) {
        TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                List<RechargeBean> phoneList = PaySdk.INIT.rechargeList;
                List<PayCardLimitBean> cardLimitList = new ArrayList<>();
                // With a null rechargeList nothing is built and no callback fires, so a caller
                // waiting on it gets no answer.
                if (phoneList != null) {
                    for (RechargeBean bean : phoneList) {
                        List<String> denomination = bean.denomination;
                        if (denomination != null) {
                            for (String str : denomination) {
                                PayCardLimitBean cardLimitBean = new PayCardLimitBean(str);
                                // De-duplication depends on PayCardLimitBean.equals. One bean per
                                // value is kept only as far as equals treats beans made from equal
                                // strings as equal.
                                if (!cardLimitList.contains(cardLimitBean)) {
                                    cardLimitList.add(cardLimitBean);
                                }
                            }
                        }
                    }

                    // Values are compared as ints, so "50" sorts before "100", unlike string
                    // order. If either value fails to parse, the exception is printed and 1 is
                    // returned.
                    Collections.sort(cardLimitList, new Comparator<PayCardLimitBean>() {
                        @Override
                        public int compare(PayCardLimitBean payCardLimitBean, PayCardLimitBean t1) {
                            try {
                                int cardLimit1 = Integer.parseInt(payCardLimitBean.cardLimit);
                                int cardLimit2 = Integer.parseInt(t1.cardLimit);
                                if (cardLimit1 < cardLimit2) {
                                    return -1;
                                } else if (cardLimit1 == cardLimit2) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 1;
                        }
                    });

                    // Example: entry A lists ["50","100"] and entry B lists ["100"], so 50 gets
                    // A's key and 100 gets A's then B's. Keys are added in rechargeList order.
                    for (PayCardLimitBean bean : cardLimitList) {
                        for (RechargeBean recharge : phoneList) {
                            List<String> denomination = recharge.denomination;
                            if (denomination != null && denomination.contains(bean.cardLimit)) {
                                bean.addKey(recharge.cardTypeCombine);
                            }
                        }

                    }

                    // The callback runs on the worker thread, not the main thread.
                    cardCallBack.onCallBack(cardLimitList);
                }

            }
        });
    }

    public interface PayCardCallBack {
        public void onCallBack(List<PayCardLimitBean> cardLimitList);
    }
}
