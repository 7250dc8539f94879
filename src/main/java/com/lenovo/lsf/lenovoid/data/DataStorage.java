/*
 * Gives callers one entry point to account storage: a lazily created singleton that forwards most
 * setting, token and user-info calls to DataStorageBackend, reads tokens from accounts.db itself,
 * and uses the Android AccountManager for account names and per-account user data. Account names
 * are encoded with SecureStringUtil before they are matched, and stored token values are decoded
 * on the way out. Each token method opens its own DatabaseHelper and closes cursor, database and
 * helper in finally, so no connection is kept between calls. Which source is used depends on the
 * package name and on AccountTypeUtil.useSystemAccount.
 */
package com.lenovo.lsf.lenovoid.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.auth.AccountHelper;
import com.lenovo.lsf.lenovoid.utility.AccountTypeUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoIdLog;
import com.lenovo.lsf.lenovoid.utility.SecureStringUtil;

public class DataStorage {
	public static DataStorage me = null;

	/**
	 * synchronized keeps two threads from creating separate instances on first use.
	 */
	public static synchronized DataStorage getInstance() {
		if (me == null) {
			me = new DataStorage();
		}

		return me;
	}

	public void storeSetting(Context context, String key, String value) {
		DataStorageBackend.storeSetting(context, key, value);
	}

	public void storeAuthSetting(Context context, String key, String value) {
		DataStorageBackend.storeAuthSetting(context, key, value);
	}

	public boolean containsSetting(Context context, String key) {
		return DataStorageBackend.containsSetting(context, key);
	}

	public void removeSetting(Context context, String key) {
		DataStorageBackend.removeSetting(context, key);
	}

	public boolean saveAuthToken(Context context, String accountName, String type,
			String token, String ttl, String time) {
		return DataStorageBackend.saveAuthToken(context, accountName, type, token, ttl, time);
	}

	/**
	 * column names the column to return, such as authtoken, authtokenTtl or authtokenTime; it is not a
	 * value. The account name is stored encoded, so it is encoded before matching. Returns null
	 * when there is no row or on any error.
	 */
	public String getAuthToken(Context context, String accountName, String type,
			String column) {
		String ret = null;
		SQLiteOpenHelper accountsDatabase = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Encoding first lets the query match the stored form; the subquery then resolves the
			// account id for this app's account type.
			String name = SecureStringUtil.encode(accountName, context);
			accountsDatabase = new DBDataStorage.DatabaseHelper(context);
			db = accountsDatabase.getReadableDatabase();
			if ((cursor = db
					.query("authtokens",
							new String[] { column },
							"type = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)",
							new String[] { type, name,
									AccountTypeUtil.getAccountType(context) }, null,
							null, null)) != null && cursor.moveToNext()) {
				// Only the first row is read; the unique key on accounts_id and type allows at
				// most one match.
				ret = cursor.getString(0);
				// The stored value is encoded, so it is decoded before it is returned.
				ret = SecureStringUtil.decode(ret, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e2) {
				}
			}
			if (accountsDatabase != null) {
				try {
					accountsDatabase.close();
				} catch (Exception e2) {
				}
			}
		}
		return ret;
	}

	/**
	 * Same read as getAuthToken but against authtokens_sso, matched directly on the encoded
	 * account name with no account type check; the unique key on name and type allows at most one
	 * row.
	 */
	public String getSsoAuthToken(Context context, String accountName, String type,
			String column) {
		String ret = null;
		SQLiteOpenHelper accountsDatabase = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			String name = SecureStringUtil.encode(accountName, context);
			accountsDatabase = new DBDataStorage.DatabaseHelper(context);
			db = accountsDatabase.getReadableDatabase();
			if ((cursor = db
					.query("authtokens_sso",
							new String[] { column },
							"type = ? and accounts_name = ?",
							new String[] { type, name }, null,
							null, null)) != null && cursor.moveToNext()) {
				ret = cursor.getString(0);
				ret = SecureStringUtil.decode(ret, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e2) {
				}
			}
			if (accountsDatabase != null) {
				try {
					accountsDatabase.close();
				} catch (Exception e2) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * Deletes by token value, not by account: the token is encoded with the same routine as
	 * account names and compared with the authtoken column. Errors are printed and dropped.
	 */
	public void deleteAuthToken(Context context, String token, boolean sso) {
	    LenovoIdLog.info("DBDataStorage", "deleteAuthToken()");
	    SQLiteOpenHelper multiaccountsDatabase = null;
	    SQLiteDatabase db = null;
	    try {
	        String name = SecureStringUtil.encode(token, context);
	        multiaccountsDatabase = new DBDataStorage.DatabaseHelper(context);
	        db = multiaccountsDatabase.getWritableDatabase();
	        db.beginTransaction();
	        // sso true targets authtokens_sso, false targets authtokens. A null encoded name
	        // deletes every row in the chosen table.
	        db.delete((sso) ? "authtokens_sso" : "authtokens", (name != null) ? "authtoken= ?" : null, (name != null) ? (new String[]{name}) : null);
	        // If anything before this throws, endTransaction in finally rolls the delete back.
	        db.setTransactionSuccessful();
	    } catch (Exception exception) {
	        exception.printStackTrace();
	    } finally {
	        if (db != null) {
	            try {
	                // endTransaction must run before close; it commits only if
	                // setTransactionSuccessful was reached.
	                db.endTransaction();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        if (db != null) {
	            try {
	                db.close();
	            } catch (Exception e2) {
	                e2.printStackTrace();
	            }
	        }
	        if (multiaccountsDatabase != null) {
	            try {
	            	multiaccountsDatabase.close();
	            } catch (Exception e3) {
	                e3.printStackTrace();
	            }
	        }
	    }
	}

	public String[] getAccountNames(Context context) {
		// The double negation reads: use AccountManager when the package is com.lenovo.lsf.user or
		// when the system account is enabled; otherwise use the backend's list.
		if (!(!"com.lenovo.lsf.user".equals(context.getPackageName()) && !AccountTypeUtil.useSystemAccount(context))) {
			Account[] accs = AccountManager.get(context).getAccountsByType(AccountTypeUtil.getAccountType(context));
			if (accs == null || accs.length <= 0) {
				// An empty account list gives null, not an empty array, so callers must check for
				// null.
				return null;
			}
			String[] ret = new String[accs.length];
			int i = 0;
			for (Account account : accs) {
				ret[i] = account.name;
				i++;
			}
			return ret;
		}
		return DataStorageBackend.getAccountNames(context);
	}

	public void saveUserInfo(Context context, String field, String account, String value) {
		DataStorageBackend.saveUserInfo(context, field, account, value);
	}

	public String getUserInfo(Context context, String field, String account) {
	    // Outside that package the backend is the only source; inside it, AccountManager user data
	    // is tried first and the backend is used when that value is null or empty.
	    if(!"com.lenovo.lsf.user".equals(context.getPackageName())) {
	        return DataStorageBackend.getUserInfo(context, field, account);
	    }
	    String userInfo = getAccountUserData(context, "LenovoUser", field, AccountHelper.getLastAccount(context, account));
	    if(TextUtils.isEmpty(userInfo)) {
	        return DataStorageBackend.getUserInfo(context, field, account);
	    }
	    return userInfo;
	}

	public void removeUserInfo(Context context, String field, String account) {
		DataStorageBackend.removeUserInfo(context, field, account);
	}

    /**
     * Keys are stored as namespace#key, for example nsp LenovoUser and key Userid give
     * LenovoUser#Userid; any other namespace gives null. A null account is resolved from this
     * app's account type before the read.
     */
    public String getAccountUserData(Context context, String nsp, String key,
            Account account) {
        String userDataKey = null;
        try {
			if (!"LenovoUser".equals(nsp)) {
				return null;
			}
			userDataKey = nsp + "#" + key;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
        try {
			if(account==null){
				account = AccountHelper.getAccountByType(context,
						AccountTypeUtil.getAccountType(context));
			}
			return AccountManager.get(context).getUserData(account, userDataKey);
		} catch (Exception e) {
			// failures while resolving the account or reading its data yield null silently
		}
        return null;
    }

	/**
	 * Writes under the same namespace#key form and returns false for any other namespace. A
	 * failing AccountManager write is only printed, and the method still returns true.
	 */
	public boolean setAccountUserData(Context context, String nsp, String key,
			String value, Account account) {
		try {
			String userDataKey = "";
			if (("LenovoUser".equals(nsp))) {
				userDataKey = nsp + "#" + key;
			} else {
				return false;
			}
			try {
				AccountManager.get(context).setUserData(account, userDataKey, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Userid is also copied into the backend settings, so it can be read there without
			// AccountManager.
			if ("Userid".equals(key)) {
				DataStorageBackend.storeSetting(context, key, value);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean clearAccountUserData(Context context, String nsp,
			String key, Account account) {
		try {
			String userDataKey = null;
			// Returns false when there is nothing to clear.
			if (getAccountUserData(context, nsp, key, account) == null) {
				return false;
			}
			if (("LenovoUser".equals(nsp))) {
				userDataKey = nsp + "#" + key;
			} else {
				return false;
			}
			// The clear resolves a null account as the lookup does.
			if (account == null) {
				account = AccountHelper.getAccountByType(context,
						AccountTypeUtil.getAccountType(context));
			}
			try {
				// Setting the value to null clears that key from the account's user data.
				AccountManager.get(context).setUserData(account, userDataKey, null);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
