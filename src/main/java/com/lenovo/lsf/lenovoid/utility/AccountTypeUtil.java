package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

import com.lenovo.game.utility.Utility;

/**
 * Account type of the rows in accounts.db and of the system accounts, and whether the system
 * AccountManager holds them (only inside the ID app, as AccountFacade decides).
 */
public class AccountTypeUtil {

    public static final String ACCOUNT_TYPE = "com.lenovo.lsf.account";

    public static String getAccountType(Context context) {
        return ACCOUNT_TYPE;
    }

    public static boolean useSystemAccount(Context context) {
        return Utility.isCalledByAPK(context);
    }
}
