/*
 * Plain JUnit checks of the phone-card rules. Utils.getOperator maps card-number and password
 * lengths to an operator code, giving 666 for pairs it does not know. initPhoneCardData builds the
 * face-value list from PaySdk.INIT.rechargeList. tearDown clears that list because PaySdk.INIT is
 * shared across tests.
 */
package com.lenovo.payplus.biz;

import static org.junit.Assert.assertEquals;

import app.pay.PaySdk;
import com.lenovo.payplus.bean.PayCardLimitBean;
import com.lenovo.payplus.utils.Utils;
import com.lenovo.payplussdk.bean.RechargeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** Phone-card rules: the operator from the number and password lengths, the face-value list. */
public class PhoneCardBizTest {

    @After
    public void tearDown() {
        PaySdk.INIT.rechargeList = null;
    }

    @Test
    public void operatorComesFromNumberAndPasswordLengths() {
        // Four length pairs give 0, (15, 19) gives 1 and (19, 18) gives 2; the pair (16, 18),
        // which is close to the 0 pairs, and (0, 0) both fall through to 666.
        assertEquals(0, Utils.getOperator(16, 17));
        assertEquals(0, Utils.getOperator(16, 21));
        assertEquals(0, Utils.getOperator(17, 18));
        assertEquals(0, Utils.getOperator(10, 8));
        assertEquals(1, Utils.getOperator(15, 19));
        assertEquals(2, Utils.getOperator(19, 18));
        assertEquals(666, Utils.getOperator(16, 18));
        assertEquals(666, Utils.getOperator(0, 0));
    }

    /**
     * One recharge entry: a card type and its face values in yuan.
     */
    static RechargeBean card(String type, String... yuan) {
        RechargeBean bean = new RechargeBean();
        bean.cardTypeCombine = type;
        bean.denomination = Arrays.asList(yuan);
        return bean;
    }

    @Test
    public void faceValuesAreDistinctSortedAndTaggedWithTheirCardTypes() throws Exception {
        PaySdk.INIT.rechargeList = Arrays.asList(card("0", "100", "10", "50"), card("2", "50", "300"),
                card("1", "20", "50"));
        CompletableFuture<List<PayCardLimitBean>> result = new CompletableFuture<List<PayCardLimitBean>>();
        // The list is delivered through the callback, so the test waits on the future for up to 10
        // s.
        PhoneCardBiz.INIT.initPhoneCardData(result::complete);
        List<String> shown = new ArrayList<String>();
        for (PayCardLimitBean bean : result.get(10, TimeUnit.SECONDS)) {
            shown.add(bean.cardLimit + bean.cardType);
        }
        // Each value appears once, with its card types in list order: 50 comes from types 0, 2 and
        // 1, giving "50-0-2-1". The order is numeric (10, 20, 50, 100, 300), where string order
        // would put "100" before "20".
        assertEquals(Arrays.asList("10-0", "20-1", "50-0-2-1", "100-0", "300-2"), shown);
    }
}
