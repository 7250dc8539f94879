/*
 * Account, token, history, settings and cache calls are passed to their stores, with most methods
 * forwarding straight to DataStorageBackend, DataStorage or AccountStore. User data in the
 * "LenovoUser" namespace lives on Android accounts through AccountHelper, and other namespaces go
 * to AccountStore. getUserInfo and setUserInfo build the same keys, so each reads what the other
 * writes. Utility.isCalledByAPK decides whether getAccountNames reads AccountManager and whether
 * getUserData tries account data first. getAllAccountNames merges stored login history with the
 * names of other account types on the device.
 */
package account;

import app.auth.AccountHelper;
import app.auth.InputValidator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.game.utility.Utility;
import com.lenovo.lsf.lenovoid.data.DataStorage;
import com.lenovo.lsf.lenovoid.data.DataStorageBackend;

import java.util.List;

/**
 * Single entry point that routes account, token, user-data and cache calls to DataStorageBackend
 * (accounts.db) or AccountStore.
 */
public class AccountFacade
{
  /**
   * Every getInstance caller shares this object; it is created on the first call and nothing here
   * resets it.
   */
  public static AccountFacade instance;

  public static synchronized AccountFacade getInstance()
  {
    if (instance == null) {
      instance = new AccountFacade();
    }
    return instance;
  }

  public boolean addAccount(Context context, String username)
  {
    return DataStorageBackend.addAccount(context, username);
  }

  public boolean setAccountData(Context context, String accountName, String realm, String authToken, String ttl, String time)
  {
    return DataStorageBackend.saveAuthToken(context, accountName, realm, authToken, ttl, time);
  }

  /**
   * Reads through DataStorage.getInstance() rather than through the DataStorageBackend that
   * setAccountData writes with.
   */
  public String getAccountData(Context context, String accountName, String realm, String column)
  {
    return DataStorage.getInstance().getAuthToken(context, accountName, realm, column);
  }

  public String[] getAccountNames(Context ctx)
  {
    // Names come from AccountManager accounts of type "com.lenovo.lsf.account" when isCalledByAPK
    // is true, and from DataStorageBackend otherwise. No matching accounts gives null, not an empty
    // array.
    if (Utility.isCalledByAPK(ctx)) {
      AccountManager am = AccountManager.get(ctx);
      Account[] accounts = am.getAccountsByType("com.lenovo.lsf.account");
      if ((accounts != null) && (accounts.length > 0)) {
        String[] accountNames = new String[accounts.length];
        int i = 0;
        for (Account account : accounts) {
          accountNames[(i++)] = account.name;
        }
        return accountNames;
      }
      return null;
    }
    return DataStorageBackend.getAccountNames(ctx);
  }

  /**
   * The back end takes the account before the value, so the last two arguments swap places on the
   * way through.
   */
  public void putAccountData(Context context, String field, String value, String account)
  {
    DataStorageBackend.saveUserInfo(context, field, account, value);
  }

  public String getUserData(Context ctx, String key, String emailaccount)
  {
    if (Utility.isCalledByAPK(ctx)) {
      // First tries the LenovoUser data on the account returned by AccountHelper.getLastAccount. A
      // null result, an empty result or a failure caught inside getUserInfo all fall through to
      // DataStorageBackend.
      String value = getUserInfo(ctx, "LenovoUser", key, AccountHelper.getLastAccount(ctx, emailaccount));
      if (!TextUtils.isEmpty(value)) {
        return value;
      }
    }

    return DataStorageBackend.getUserInfo(ctx, key, emailaccount);
  }

  public void putUserData(Context context, String key, String value)
  {
    DataStorageBackend.storeSetting(context, key, value);
  }

  public String getUserValue(Context context, String key)
  {
    return DataStorageBackend.getMetaData(context, key);
  }

  /**
   * These three cache methods work on AccountStore's separate "ldsCache" preferences, apart from
   * the account and user-data stores.
   */
  public String getCacheValue(Context context, String key)
  {
    return AccountStore.getCachedValue(context, key);
  }

  public boolean setCacheValue(Context context, String key, String value)
  {
    return AccountStore.setCachedValue(context, key, value);
  }

  public boolean clearCache(Context context)
  {
    return AccountStore.clearCachedValues(context);
  }

  public String getUserInfo(Context context, String namespace, String key, Account account)
  {
    try
    {
      if ("LenovoUser".equals(namespace))
      {
        // The test is a case-sensitive substring match, so keys such as "lpsst" or "stName" take
        // this branch; a null key throws, and the catch returns null.
        if (key.indexOf("st") >= 0)
        {
          String value = AccountHelper.getAccountUserData(context, namespace + "#" + key, account);
          if (value != null)
          {
            // Only the text before the first "#" is returned, so a stored "abc#123" gives "abc".
            return value.split("#")[0];
          }
          return AccountHelper.getAccountUserData(context, namespace + "#" + key, account);
        }
        return AccountHelper.getAccountUserData(context, namespace + "#" + key, account);
      }

      // The same key setUserInfo writes: package "p", key "k" and account "a" look up "p#k#a".
      return AccountStore.getUserInfo(context, namespace, key, account);
    }
    catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  public boolean setUserInfo(Context context, String namespace, String key, String value, Account account)
  {
    try
    {
      // The account user data is always written first. Keys containing "st" are then also
      // recorded in StNameCache, "Userid" goes to the userid store, and any other key returns
      // true.
      if ("LenovoUser".equals(namespace)) {
        AccountHelper.setAccountUserData(context, namespace + "#" + key, value, account);
        if (key.indexOf("st") >= 0)
        {
          return AccountStore.cacheStName(context, namespace, key, value, account);
        }
        if ("Userid".equals(key))
        {
          return AccountStore.putUserId(context, namespace, key, value, account);
        }
        return true;
      }

      return AccountStore.putUserData(context, namespace, key, value, account);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return false;
  }

  public void addHistory(Context context, String username)
  {
    if ((context == null) || (TextUtils.isEmpty(username))) {
      return;
    }
    DataStorageBackend.addHistory(context, username);
  }

  public String[] getAllAccountNames(Context ctx)
  {
    if (ctx == null)
    {
      return null;
    }
    // The history list is the base of the result and is appended to directly, so history names
    // come first, in their stored order.
    List names = DataStorageBackend.getHistory(ctx);

    AccountManager am = AccountManager.get(ctx);
    Account[] accounts = am.getAccounts();
    if ((accounts != null) && (accounts.length > 0)) {
      for (Account account : accounts) {
        // Accounts of the app's own type are skipped; only the names of other accounts are
        // considered.
        if (!"com.lenovo.lsf.account".equals(account.type))
        {
          String name = account.name;
          // A name is added once, and only when it is non-empty, not already listed and accepted
          // by either InputValidator format; the else pairs with the inner format check.
          if ((!TextUtils.isEmpty(name)) && 
            (!names.contains(name))) if (InputValidator.matchesPrimaryFormat(name))
              names.add(name);

            else if (InputValidator.matchesSecondaryFormat(name))
              names.add(name);
        }
      }
    }
    return (String[])names.toArray(new String[names.size()]);
  }
}
