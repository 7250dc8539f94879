package account;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences-backed storage in mode 0 (MODE_PRIVATE). Every method prints any exception and
 * returns false or null instead of throwing.
 */
public class AccountStore
{
  public static boolean putUserData(Context context, String onLine, String version, String ticket, Account account)
  {
    try
    {
      SharedPreferences.Editor edit = context.getSharedPreferences("userdata", 0).edit();
      // The key is onLine#version, with #accountName appended when the account has a name.
      // "LenovoUser", "st" and account "a" give "LenovoUser#st#a". getUserInfo builds keys the
      // same way.
      if ((account == null) || (account.name == null))
        edit.putString(onLine + "#" + version, ticket);
      else {
        edit.putString(onLine + "#" + version + "#" + account.name, ticket);
      }
      return edit.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }return false;
  }

  public static boolean putUserId(Context context, String onLine, String version, String ticket, Account account)
  {
    try
    {
      // Uses the same key scheme as putUserData, but in the separate "userid" file.
      SharedPreferences.Editor edit = context.getSharedPreferences("userid", 0).edit();
      if ((account == null) || (account.name == null))
        edit.putString(onLine + "#" + version, ticket);
      else {
        edit.putString(onLine + "#" + version + "#" + account.name, ticket);
      }
      return edit.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }return false;
  }

  public static boolean cacheStName(Context context, String onLine, String version, String ticket, Account account)
  {
    try
    {
      // Only onLine#version is stored, as both key and value; ticket and account are not used. The
      // method returns true whenever no exception occurs, even when nothing was written.
      if (version.indexOf("st") >= 0) {
        SharedPreferences.Editor edit = context.getSharedPreferences("StNameCache", 0).edit();
        String data = onLine + "#" + version;
        edit.putString(data, data);
        edit.commit();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public static String getUserInfo(Context context, String onLine, String version, Account account)
  {
    try
    {
      SharedPreferences preference = context.getSharedPreferences("userdata", 0);
      String key = null;
      if ((account == null) || (account.name == null))
        key = onLine + "#" + version;
      else {
        key = onLine + "#" + version + "#" + account.name;
      }
      // A missing key yields null.
      if (!preference.contains(key)) {
        return null;
      }
      return preference.getString(key, null);
    } catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  public static String getCachedValue(Context context, String key)
  {
    try
    {
      SharedPreferences preferences = context.getSharedPreferences("ldsCache", 0);
      if (!preferences.contains(key)) {
        return null;
      }
      return preferences.getString(key, null);
    } catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  public static boolean setCachedValue(Context context, String key, String value)
  {
    try
    {
      SharedPreferences preferences = context.getSharedPreferences("ldsCache", 0);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putString(key, value);
      return edit.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }return false;
  }

  public static boolean clearCachedValues(Context context)
  {
    try
    {
      SharedPreferences preferences = context.getSharedPreferences("ldsCache", 0);
      SharedPreferences.Editor edit = preferences.edit();
      Map data = preferences.getAll();
      // Having nothing to remove counts as success. Otherwise every key is removed in a single
      // commit.
      if (data == null) return true;
      if (data.isEmpty())
      {
        return true;
      }

      for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
        edit.remove(entry.getKey().toString());
      }

      return edit.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }return false;
  }
}
