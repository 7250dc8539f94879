/*
 * Walks the two phone flows through their screens with the ID service: registration (picture code,
 * SMS code, confirm step) and password reset. Each flow first hits a rejected input, then
 * completes and ends logged in. `until` drives every wait, and the ID service reveals the codes it
 * generated. `answered` waits for the game's listener.
 */
package com.lenovo.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.api.AccountServerApi;
import app.auth.AuthApi;
import app.biz.ImageLoaderHelper;
import standin.IdService;

/**
 * Registration by phone (picture code, SMS code, step 2) and the password reset, each ending
 * logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest extends LoginScreens {

    /**
     * Holds once the game's listener has run with either result.
     */
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return loggedIn != null;
        }
    };

    @Test
    public void registerByPhone() throws Exception {
        final String phone = "13900000003";
        // The picture code is shown through the image loader, so the loader must be ready before
        // the registration screen opens.
        ImageLoaderHelper.INIT.initImageLoader(host); // as doInit does
        AuthApi.login(host, APP_ID, listener);
        tap(screen(LgPsLoginCommonActivity.class), "b_register");
        LgRegistByPhoneActivity step1 = screen(LgRegistByPhoneActivity.class);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the ID service holds a picture code for the current captcha
                // timestamp.
                return ids.captcha(AccountServerApi.captchaTimestamp) != null;
            }
        });
        type(step1, "phone_etext", phone);
        type(step1, "et_imagecode", "WRONG");
        // The timestamp is kept so the wait below can see that a new picture was requested after
        // the rejection.
        final String firstPicture = AccountServerApi.captchaTimestamp;
        tap(step1, "regist_btn");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the message, and a new picture shown (it is fetched twice, each fetch draws a new code)
                return text(top(), "error_msg").length() > 0 && !firstPicture.equals(AccountServerApi.captchaTimestamp)
                        && ids.captcha(AccountServerApi.captchaTimestamp) != null
                        && ImageLoader.getInstance().getLoadingUriForView((ImageView) view(step1, "iv_imagecode")) == null;
            }
        });
        // A wrong picture code gives the `uss_0140` error text.
        assertEquals(string("com_lenovo_lsf_error_uss_0140"), text(step1, "error_msg"));

        type(step1, "et_imagecode", ids.captcha(AccountServerApi.captchaTimestamp));
        tap(step1, "regist_btn");
        LgRegistByPhoneConfirmActivity step2 = screen(LgRegistByPhoneConfirmActivity.class);
        // The confirm screen groups the number as 3-4-4, so "13900000003" shows as "139 0000
        // 0003".
        assertEquals("139 0000 0003", text(step2, "phone_send"));
        // The SMS code the ID service generated for this phone.
        String sms = ids.smsCode(phone);
        assertNotNull(sms);
        type(step2, "verify_code_etext", sms);
        tap(step2, "commit_btn");
        until(answered);
        assertTrue(loggedIn);
        assertEquals(phone, ids.userOfSt(loginData));
        assertEquals(phone, AuthApi.getUsername(host));
    }

    @Test
    public void findPassword() throws Exception {
        final String phone = "13900000004";
        ids.addAccount(phone, "forgotten");
        AuthApi.login(host, APP_ID, listener);
        tap(screen(LgPsLoginCommonActivity.class), "b_findPW");
        LgFindPasswordActivity step1 = screen(LgFindPasswordActivity.class);
        // A number with no account gives the `no_account` tip and the flow stays on step 1.
        type(step1, "et_findpwd_account", "13900000009");
        tap(step1, "btn_findpwd_next");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(top(), "tv_find_pwd_error_tip").length() > 0;
            }
        });
        assertEquals(string("com_lenovo_lg_string_no_account"), text(step1, "tv_find_pwd_error_tip"));

        type(step1, "et_findpwd_account", phone);
        tap(step1, "btn_findpwd_next");
        LgFindPasswordConfirmActivity step2 = screen(LgFindPasswordConfirmActivity.class);
        assertEquals("139 0000 0004", text(step2, "tv_findpwd_confirm_account"));
        String sms = ids.smsCode(phone);
        // Picks a code that cannot match the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        type(step2, "et_findpwd_confirm_verify_code", sms.equals("000000") ? "111111" : "000000");
        type(step2, "et_findpwd_confirm_new_password", "newpass1");
        tap(step2, "btn_findpwd_confirm_ok_and_login");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(top(), "tv_find_pwd_confirm_error_tip").length() > 0;
            }
        });
        // A wrong SMS code gives the `wrong_captcha` tip.
        assertEquals(string("com_lenovo_lg_string_wrong_captcha"), text(step2, "tv_find_pwd_confirm_error_tip"));

        type(step2, "et_findpwd_confirm_verify_code", sms);
        tap(step2, "btn_findpwd_confirm_ok_and_login");
        until(answered);
        assertTrue(loggedIn);
        assertEquals(phone, ids.userOfSt(loginData));
        // The service stores the new password as its client hash.
        assertEquals(IdService.clientHash("newpass1"), ids.account(phone).passwordHash);
    }
}
