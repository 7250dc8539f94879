/*
 * Runs the code-to-message lookups against the app's real string resources under Robolectric,
 * comparing resource ids found by name. The message helper goes through ErrorManager's shared
 * instance, so resolveError has to run before getErrorMessage reads the result.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server codes to the messages shown: ErrorCodes for registration and SMS requests, ErrorManager
 * for login.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Looks up a string resource id by name in the application package; getIdentifier returns 0
     * when no such resource exists.
     */
    private int id(String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Both calls use the same singleton, so the message read back is the one resolved for this
     * code.
     */
    private String message(String code) {
        ErrorManager.getInstance().resolveError(code, context);
        return ErrorManager.getInstance().getErrorMessage();
    }

    @Test
    public void ussCodesMapToTheirMessages() {
        assertEquals(id("com_lenovo_lsf_error_uss_0104"), ErrorCodes.getRegistError(context, "USS-0104"));
        assertEquals(id("com_lenovo_lsf_error_uss_0140"), ErrorCodes.getVerifyCodeError(context, "USS-0140"));
        // unknown codes keep the default message, HTTP errors read as a network problem
        assertEquals(id("com_lenovo_lg_error_regist_default"), ErrorCodes.getRegistError(context, "USS-9999"));
        // A bare HTTP status of 200 maps to the verify-code exception message, while 404 maps to
        // the network message.
        assertEquals(id("com_lenovo_lg_error_verifycode_exception"), ErrorCodes.getVerifyCodeError(context, "200"));
        assertEquals(id("com_lenovo_lg_error_net_exception"), ErrorCodes.getVerifyCodeError(context, "404"));
        // Pins the actual text behind USS-0108, so an edit to that resource shows up here.
        assertEquals("该用户已激活，请勿重复操作", context.getString(ErrorCodes.getRegistError(context, "USS-0108")));
    }

    @Test
    public void loginCodesMapToTheirMessages() {
        // Login codes come without the USS prefix: 120 maps to the TGT error and 0x0203 to
        // psauthen_error8.
        assertEquals(context.getString(id("com_lenovo_lg_psauthen_error4")), message("101"));
        assertEquals(context.getString(id("com_lenovo_lg_psauthen_error3")), message("103"));
        assertEquals(context.getString(id("com_lenovo_lg_psauthen_error7")), message("151"));
        assertEquals(context.getString(id("com_lenovo_lg_tgt_error")), message("120"));
        assertEquals(context.getString(id("com_lenovo_lg_error_uss_0104")), message("104"));
        assertEquals(context.getString(id("com_lenovo_lg_psauthen_error8")), message("0x0203"));
    }
}
