/*
 * Checks fen amounts shown as yuan and V-coins, from an int or a numeric string, and the Context
 * overloads that put them into a named string resource.
 */
package com.lenovo.payplus.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Amounts are fen: yuan = fen / 100 with two decimals, V-coins = fen / 10 with one. */
@RunWith(RobolectricTestRunner.class)
public class SpannableUtilsTest {

    @Test
    public void feesAreShownAsYuanAndVcoins() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("1.50", SpannableUtils.feeToRNY(150));
        assertEquals("0.05", SpannableUtils.feeToRNY("5"));
        assertEquals("1.5", SpannableUtils.feeToVCoin(15));
        assertEquals("60.0", SpannableUtils.feeToVCoin("600"));
        assertEquals("¥6.00", SpannableUtils.feeToRNY(ctx, "com_lenovo_pay_rnb", 600));
        // 5 fen becomes 0.5 with one decimal, placed in the ¥ resource by the V-coin overload.
        assertEquals("¥0.5", SpannableUtils.feeToVCoin(ctx, "com_lenovo_pay_rnb", 5));
        assertEquals("游币抵扣 1.5（¥0.15）", SpannableUtils.formatStr(ctx, "com_lenovo_pay_v_spend", "1.5", "0.15"));
        // With no arguments the resource text comes back with its placeholders unfilled.
        assertEquals("游币抵扣 %1$s（¥%2$s）", SpannableUtils.formatStr(ctx, "com_lenovo_pay_v_spend"));
    }
}
