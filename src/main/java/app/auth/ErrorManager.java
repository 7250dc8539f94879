/*
 * Holds one process-wide error message that auth code fills and UI code reads back. A lazily
 * created singleton guards its only state, errorMessage, with its own lock. setError stores a
 * given text, while resolveError maps a numeric code string to a localized string resource and
 * stores that text or a fixed fallback. Callers read the result afterwards through
 * getErrorMessage, so the message stays until the next set or resolve.
 */
package app.auth;

import android.content.Context;
import android.content.res.Resources;

import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;

public class ErrorManager {

    /**
     * Suffixes joined to the package name to form a fully qualified "package:string/name" resource
     * name for Resources.getIdentifier.
     */
    public static final String COM_LENOVO_LG_PSAUTHEN_ERROR1 = ":string/com_lenovo_lg_psauthen_error1";
    public static final String COM_LENOVO_LG_PSAUTHEN_ERROR2 = ":string/com_lenovo_lg_psauthen_error2";
    public static final String COM_LENOVO_LG_PSAUTHEN_ERROR3 = ":string/com_lenovo_lg_psauthen_error3";
    public static final String COM_LENOVO_LG_PSAUTHEN_ERROR4 = ":string/com_lenovo_lg_psauthen_error4";
    public static final String COM_LENOVO_LG_PSAUTHEN_ERROR5 = ":string/com_lenovo_lg_psauthen_error5";
    public static final String COM_LENOVO_LG_PSAUTHEN_ERROR6 = ":string/com_lenovo_lg_psauthen_error6";
    public static final String COM_LENOVO_LG_PSAUTHEN_ERROR7 = ":string/com_lenovo_lg_psauthen_error7";
    public static final String COM_LENOVO_LG_PSAUTHEN_ERROR8 = ":string/com_lenovo_lg_psauthen_error8";

    public static ErrorManager instance;

    public String errorMessage;

    /**
     * Synchronized on the class so that concurrent first calls cannot create two instances.
     */
    public static synchronized ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    public synchronized void setError(String errorCode, String message) {
        // The code is only logged; only the message is kept.
        LogUtil.d("ErrorManager", "Error code = " + errorCode + ";Error message = " + message);
        errorMessage = message;
    }

    public synchronized String getErrorMessage() {
        return errorMessage;
    }

    public synchronized void resolveError(String errorCode, Context context) {
    	int errorID = -1;
        String pkgName = null;
        Resources resources;
        // Without a package name or resources no lookup is possible, so the stored message is left
        // unchanged.
        try {
            pkgName = context.getPackageName();
            resources = context.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Codes arrive without the "USS-0" prefix: "USS-0101" reaches here as "101" and selects
        // error4. errorCode must be non-null.
        if (errorCode.equalsIgnoreCase("-1")) {
            errorID = resources.getIdentifier(
            		pkgName + COM_LENOVO_LG_PSAUTHEN_ERROR1, null,
                    null);
        } else if (errorCode.equalsIgnoreCase("101")) {
            errorID = resources.getIdentifier(
            		pkgName + COM_LENOVO_LG_PSAUTHEN_ERROR4, null,
                    null);

        } else if (errorCode.equalsIgnoreCase("100")
                || errorCode.equalsIgnoreCase("103")
                || errorCode.equalsIgnoreCase("135")) {
            errorID = resources.getIdentifier(
            		pkgName + COM_LENOVO_LG_PSAUTHEN_ERROR3, null, null);
        } else if (errorCode.equalsIgnoreCase("105")) {
            errorID = resources.getIdentifier(
            		pkgName + COM_LENOVO_LG_PSAUTHEN_ERROR5, null,
                    null);
        } else if (errorCode.equalsIgnoreCase("111")) {
            errorID = resources.getIdentifier(
            		pkgName + COM_LENOVO_LG_PSAUTHEN_ERROR6, null,
                    null);
        } else if (errorCode.equalsIgnoreCase("151")) {
            errorID = resources.getIdentifier(
            		pkgName + COM_LENOVO_LG_PSAUTHEN_ERROR7, null,
                    null);
        } else if (errorCode.equalsIgnoreCase("200")) {
            errorID = resources.getIdentifier(
            		pkgName + COM_LENOVO_LG_PSAUTHEN_ERROR8, null,
                    null);
        } else if (errorCode.equalsIgnoreCase("202")) {
            errorID = resources.getIdentifier(
            		pkgName + ":string/com_lenovo_lg_psauthen_error2", null,
                    null);
        } else if (errorCode.equalsIgnoreCase("204")) {
			// These branches look the name up through ResourceProxy instead of using the
			// package-qualified form.
			errorID = ResourceProxy.getIdentifier(context, "string",
					"psauthen_error10");
		} else if (errorCode.equalsIgnoreCase("999")) {
			errorID = ResourceProxy.getIdentifier(context, "string",
					"psauthen_text20");
		} else if (errorCode.equalsIgnoreCase("120")) {
			errorID = ResourceProxy.getIdentifier(context, "string",
					"tgt_error");
		}else if (errorCode.equalsIgnoreCase("104")) {
			errorID = ResourceProxy.getResource(context, "string",
					"com_lenovo_lg_error_uss_0104");
		} else {
            // Any unmatched code gets the same text as code "200", including the empty string
            // passed after a successful token request.
            errorID = resources.getIdentifier(
            		pkgName + ":string/com_lenovo_lg_psauthen_error8", null,
                    null);
        }

        // getIdentifier returns 0 for a missing resource, so only a positive id is read; otherwise
        // the literal fallback text is stored.
        if (errorID > 0) {
            errorMessage = resources.getString(errorID);
        } else {
            errorMessage = "unknown error";
        }

    }
}
