/*
 * Small string values are kept in private SharedPreferences files: "userdata" for namespaced user
 * data, "userid" for user ids, "StNameCache" for a record of st-style keys and "ldsCache" for a
 * plain key-value cache. Namespaced keys are built as namespace#key, plus #accountName when the
 * account has a name, and reads rebuild them the same way. Each method catches every exception,
 * prints it and returns false or null, so callers see failure only through the return value.
 */
package account;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class AccountStore
{
  public static boolean putUserData(Context context, String namespace, String key, String value, Account account)
  {
    try
    {
      SharedPreferences.Editor edit = context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
      // The key is namespace#key, with #accountName appended when the account has a name.
      // "LenovoUser", "st" and account "a" give "LenovoUser#st#a". getUserInfo builds keys the
      // same way.
      if ((account == null) || (account.name == null))
        edit.putString(namespace + "#" + key, value);
      else {
        edit.putString(namespace + "#" + key + "#" + account.name, value);
      }
      // commit writes synchronously, and its boolean, which tells whether the write reached
      // storage, becomes the result.
      return edit.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }return false;
  }

  /**
   * Uses the same key scheme as putUserData but the separate "userid" file, so getUserInfo does
   * not read these entries.
   */
  public static boolean putUserId(Context context, String namespace, String key, String value, Account account)
  {
    try
    {
      SharedPreferences.Editor edit = context.getSharedPreferences("userid", Context.MODE_PRIVATE).edit();
      if ((account == null) || (account.name == null))
        edit.putString(namespace + "#" + key, value);
      else {
        edit.putString(namespace + "#" + key + "#" + account.name, value);
      }
      return edit.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }return false;
  }

  public static boolean cacheStName(Context context, String namespace, String key, String value, Account account)
  {
    try
    {
      // Only namespace#key is stored, as both key and value; value and account are not used. The
      // method returns true whenever no exception occurs, even when nothing was written.
      if (key.indexOf("st") >= 0) {
        SharedPreferences.Editor edit = context.getSharedPreferences("StNameCache", Context.MODE_PRIVATE).edit();
        String data = namespace + "#" + key;
        edit.putString(data, data);
        edit.commit();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public static String getUserInfo(Context context, String namespace, String key, Account account)
  {
    try
    {
      SharedPreferences preference = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
      String preferenceKey = null;
      if ((account == null) || (account.name == null))
        preferenceKey = namespace + "#" + key;
      else {
        preferenceKey = namespace + "#" + key + "#" + account.name;
      }
      // The contains check returns null for a missing key; a key holding a non-string value would
      // make getString throw, and the catch turns that into null too.
      if (!preference.contains(preferenceKey)) {
        return null;
      }
      return preference.getString(preferenceKey, null);
    } catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  public static String getCachedValue(Context context, String key)
  {
    try
    {
      SharedPreferences preferences = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
      if (!preferences.contains(key)) {
        return null;
      }
      return preferences.getString(key, null);
    } catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  /**
   * A null value makes putString act as remove for that key, under the SharedPreferences contract.
   */
  public static boolean setCachedValue(Context context, String key, String value)
  {
    try
    {
      SharedPreferences preferences = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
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
      SharedPreferences preferences = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = preferences.edit();
      Map data = preferences.getAll();
      // Null or empty contents count as already cleared and return true without a commit.
      if (data == null) return true;
      if (data.isEmpty())
      {
        return true;
      }

      // Each existing key is removed through one editor, and all the removals land in the single
      // commit below, which leaves the file empty.
      for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
        edit.remove(entry.getKey().toString());
      }

      return edit.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }return false;
  }
}
