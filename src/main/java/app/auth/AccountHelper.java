/*
 * Looks up Android accounts through AccountManager and reads or writes their per-account user
 * data. Lookups return null when nothing matches. The getter falls back to the first account of
 * the fixed type when it gets no account, and both data methods absorb exceptions instead of
 * throwing.
 */
package app.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.lenovo.game.utility.LogUtil;

public class AccountHelper {

    /**
     * Returns accounts[0] only, so when several accounts share the type, AccountManager's ordering
     * decides which one is used.
     */
    public static Account getAccountByType(Context activity, String type) {
        AccountManager accountManager = AccountManager.get(activity);

        Account[] accounts = accountManager.getAccountsByType(type);
        if (accounts != null && accounts.length > 0) {
            return accounts[0];
        }

        return null;
    }


    public static Account getLastAccount(Context activity, String lastSucUserName) {
        AccountManager accountManager = AccountManager.get(activity);

        final Account[] accounts = accountManager.getAccountsByType("com.lenovo.lsf.account");
        LogUtil.d("RK_PUSHSDK", "HHHHHHHHHHH getLastAccount: accounts.length ==" + accounts.length);
        for (Account account : accounts) {
            // The match is exact and case-sensitive, and a null name never matches, because equals
            // is called on the account's name.
            if (account.name.equals(lastSucUserName)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Any exception is printed and reported as false, so callers learn of a failure only from the
     * return value.
     */
    public static boolean setAccountUserData(Context context, String key, String value, Account account) {
        try {
            AccountManager.get(context).setUserData(account, key, value);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static String getAccountUserData(Context context, String key, Account account) {
        try {
            if (null != account) {
                return AccountManager.get(context).getUserData(account, key);
            }
            final Account lastAccount = AccountHelper.getAccountByType(context, "com.lenovo.lsf.account");
            if (null != lastAccount) {
                return AccountManager.get(context).getUserData(lastAccount, key);
            }
        } catch (Exception e) {
        }
        return null;
    }

}
