package com.lenovo.payplus.action;

/**
 * PayCenterFrg's result to PayActionActivity, in the game callback's form.
 */
public interface PayActivityAction {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
