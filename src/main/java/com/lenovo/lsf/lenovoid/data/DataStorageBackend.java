/*
 * Each public method opens its own writable connection through DatabaseHelper, runs its SQL and
 * closes the connection in finally. The methods that take a db reuse the caller's connection and
 * leave it open, as DatabaseHelper.onUpgrade needs. Every public method except storeAuthSetting is
 * static synchronized, so calls in one process run one at a time. The self-opening methods log
 * exceptions and turn them into false, null or a partial result. The db-taking methods let
 * exceptions reach their caller.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.utility.AccountTypeUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoIdLog;
import com.lenovo.lsf.lenovoid.utility.SecureStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The account store over accounts.db (schema in DBDataStorage.DatabaseHelper), shared by the
 * login screens (through AccountFacade) and the ID-SDK classes (through DataStorage). Account
 * names and stored values go through SecureStringUtil; keys, realms and types stay plain.
 * Settings are the meta table, per-account user data the extras table.
 */
public class DataStorageBackend {

    private static final String TAG = "DataStorageBackend";
    /**
     * Subquery that finds an account's row id from its encoded name and type. It consumes the
     * first two bind arguments, which accountArgs always puts first. When no account matches it
     * yields NULL, so writers insert the account before using it.
     */
    private static final String ACCOUNT_ID =
            "(select _id FROM accounts WHERE name=? AND type=?)";

    /**
     * Makes a new helper and connection on every call. Opening may run DatabaseHelper's onCreate
     * or onUpgrade first.
     */
    private static SQLiteDatabase open(Context context) {
        return new DBDataStorage.DatabaseHelper(context).getWritableDatabase();
    }

    /**
     * Close failures are only logged, so they never replace the result the caller has already
     * computed.
     */
    private static void close(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "close", e);
        }
    }

    /**
     * Builds bind arguments in the order ACCOUNT_ID and the following placeholders expect: encoded
     * name, plain account type, then the extra values. For example, accountArgs(ctx, "user",
     * "TgtData") gives [encode("user"), type, "TgtData"].
     */
    private static String[] accountArgs(Context context, String account, String... more) {
        String[] args = new String[2 + more.length];
        args[0] = SecureStringUtil.encode(account, context);
        args[1] = AccountTypeUtil.getAccountType(context);
        System.arraycopy(more, 0, args, 2, more.length);
        return args;
    }

    /**
     * Returns the decoded first column of the first row, or null when the query returns no rows.
     */
    private static String queryString(Context context, SQLiteDatabase db, String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToNext() ? SecureStringUtil.decode(cursor.getString(0), context) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * CONFLICT_IGNORE with UNIQUE(name,type) makes a repeat insert of the same account do nothing,
     * so writers can call this before every write. It does not close db.
     */
    public static synchronized void insertAccount(Context context, String name, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("name", SecureStringUtil.encode(name, context));
        values.put("type", AccountTypeUtil.getAccountType(context));
        db.insertWithOnConflict("accounts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * A null name returns false before the database is opened.
     */
    public static synchronized boolean addAccount(Context context, String name) {
        if (name == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = open(context);
            insertAccount(context, name, db);
            return true;
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "addAccount", e);
            return false;
        } finally {
            close(db);
        }
    }

    /**
     * Gives the decoded names of the current account type in _id order, so index 0 is the oldest
     * account, which onUpgrade keeps. It returns null rather than an empty array when there are
     * none.
     */
    public static synchronized String[] queryAccountNames(Context context, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select name from accounts where type=? order by _id",
                new String[] { AccountTypeUtil.getAccountType(context) });
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            String[] names = new String[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                names[i] = SecureStringUtil.decode(cursor.getString(0), context);
            }
            return names;
        } finally {
            cursor.close();
        }
    }

    public static synchronized String[] getAccountNames(Context context) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            return queryAccountNames(context, db);
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "getAccountNames", e);
            return null;
        } finally {
            close(db);
        }
    }

    /**
     * Writes the token row of an account and realm (st, its ttl and the time it was saved).
     */
    public static synchronized boolean saveAuthToken(Context context, String account, String realm,
                                                     String token, String ttl, String time) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            // The account row must exist first. Otherwise ACCOUNT_ID yields NULL and the NOT NULL
            // accounts_id column makes the insert fail.
            insertAccount(context, account, db);
            // insert or replace on UNIQUE(accounts_id,type) overwrites the earlier row for the
            // same account and realm. The realm goes plain into the type column, while token, ttl
            // and time are encoded.
            db.execSQL("insert or replace into authtokens (accounts_id, type, authtoken, authtokenTtl, authtokenTime)"
                            + " values (" + ACCOUNT_ID + ", ?, ?, ?, ?)",
                    accountArgs(context, account, realm, SecureStringUtil.encode(token, context),
                            SecureStringUtil.encode(ttl, context), SecureStringUtil.encode(time, context)));
            return true;
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "saveAuthToken", e);
            return false;
        } finally {
            close(db);
        }
    }

    /**
     * Upserts one extras row keyed by account id and field, creating the account row if needed.
     * The caller owns db and must handle exceptions.
     */
    public static synchronized void insertValue(Context context, String field, String value, String account,
                                                SQLiteDatabase db) {
        insertAccount(context, account, db);
        db.execSQL("insert or replace into extras (accounts_id, key, value) values (" + ACCOUNT_ID + ", ?, ?)",
                accountArgs(context, account, field, SecureStringUtil.encode(value, context)));
    }

    /**
     * Returns the decoded value, or null when the account or the field has no row.
     */
    public static synchronized String queryValue(Context context, String field, String account, SQLiteDatabase db) {
        return queryString(context, db, "select value from extras where accounts_id=" + ACCOUNT_ID + " and key=?",
                accountArgs(context, account, field));
    }

    /**
     * Per-account user data, e.g. ("TgtData", user, tgt).
     */
    public static synchronized void saveUserInfo(Context context, String field, String account, String value) {
        // A null account is ignored without opening the database, and nothing is stored.
        if (account == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = open(context);
            insertValue(context, field, value, account, db);
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "saveUserInfo", e);
        } finally {
            close(db);
        }
    }

    public static synchronized String getUserInfo(Context context, String field, String account) {
        if (account == null) {
            return null;
        }
        SQLiteDatabase db = null;
        try {
            db = open(context);
            return queryValue(context, field, account, db);
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "getUserInfo", e);
            return null;
        } finally {
            close(db);
        }
    }

    /**
     * Deletes only the one field. The account row and its other extras stay.
     */
    public static synchronized void removeUserInfo(Context context, String field, String account) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            db.execSQL("delete from extras where accounts_id=" + ACCOUNT_ID + " and key=?",
                    accountArgs(context, account, field));
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "removeUserInfo", e);
        } finally {
            close(db);
        }
    }

    /**
     * meta keys are global rather than per account. The key is stored plain and the value encoded,
     * and a second store of the same key replaces the first.
     */
    public static synchronized void storeSetting(Context context, String key, String value) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            db.execSQL("insert or replace into meta (key, value) values (?, ?)",
                    new Object[] { key, SecureStringUtil.encode(value, context) });
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "storeSetting", e);
        } finally {
            close(db);
        }
    }

    /**
     * Writes to the same meta table as storeSetting; auth settings share its keys.
     */
    public static void storeAuthSetting(Context context, String key, String value) {
        storeSetting(context, key, value);
    }

    public static synchronized String getMetaData(Context context, String key) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            return queryString(context, db, "select value from meta where key=?", new String[] { key });
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "getMetaData", e);
            return null;
        } finally {
            close(db);
        }
    }

    /**
     * Tests only that the key is present, so a key stored with a null value still counts.
     */
    public static synchronized boolean containsSetting(Context context, String key) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            Cursor cursor = db.rawQuery("select 1 from meta where key=?", new String[] { key });
            try {
                return cursor.moveToNext();
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "containsSetting", e);
            return false;
        } finally {
            close(db);
        }
    }

    public static synchronized void removeSetting(Context context, String key) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            db.execSQL("delete from meta where key=?", new Object[] { key });
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "removeSetting", e);
        } finally {
            close(db);
        }
    }

    /**
     * Puts a name on top of the login history (it appears once).
     */
    public static synchronized void addHistory(Context context, String name) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            String encoded = SecureStringUtil.encode(name, context);
            // history is keyed by time, not name, so the old row of this name is deleted first to
            // keep each name once.
            db.execSQL("delete from history where name=?", new Object[] { encoded });
            // time is the primary key, so two adds in the same millisecond replace each other's
            // row.
            db.execSQL("insert or replace into history (time, name) values (?, ?)",
                    new Object[] { System.currentTimeMillis(), encoded });
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "addHistory", e);
        } finally {
            close(db);
        }
    }

    /**
     * History names, newest first; never null.
     */
    public static synchronized List<String> getHistory(Context context) {
        // The list is created before the query, so on an error the caller gets the names read so
        // far or an empty list, never null.
        List<String> names = new ArrayList<String>();
        SQLiteDatabase db = null;
        try {
            db = open(context);
            Cursor cursor = db.rawQuery("select name from history order by time desc", null);
            try {
                while (cursor.moveToNext()) {
                    names.add(SecureStringUtil.decode(cursor.getString(0), context));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            LenovoIdLog.debugError(TAG, "getHistory", e);
        } finally {
            close(db);
        }
        return names;
    }
}
