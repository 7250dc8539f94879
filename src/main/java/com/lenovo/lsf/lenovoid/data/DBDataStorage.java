/*
 * Defines the SQLite schema of accounts.db through a nested open helper at version 116. A fresh
 * database gets six tables plus a trigger that removes an account's authtokens and extras rows
 * when its accounts row is deleted; authtokens_sso is keyed by account name rather than id, so the
 * trigger does not touch it. On upgrade, when at least one account name is stored, the schema is
 * rebuilt and only the first account and its three TgtData values are carried over.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.lsf.lenovoid.utility.LenovoIdLog;

/**
 * accounts.db: its schema lives in DatabaseHelper; DataStorageBackend reads and writes it.
 */
public class DBDataStorage {

public static class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database the next
     * time it is opened.
     */
    private static final int DATABASE_VERSION = 116;
    public Context context;

    public DatabaseHelper(Context context) {
        // Every helper names the same file, so all instances built from the app's context share
        // one database.
        super(context, "accounts.db", null, DATABASE_VERSION);
        this.context = context;
    }

    public void onOpen(SQLiteDatabase db) {
    }

    public void onCreate(SQLiteDatabase db) {
        LenovoIdLog.debug("DBDataStorage", "onCreate");
        // UNIQUE(name,type) means one row per account name and account type pair.
        db.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
        db.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
        db.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
        db.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
        db.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
        db.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
        // Only onCreate and onUpgrade add this trigger; createTables leaves it out, so any caller
        // of createTables must add it itself, as onUpgrade does.
        db.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
    }

    public void dropTables(SQLiteDatabase db) {
        // Only history is dropped with IF EXISTS; the other five tables must exist, or the upgrade
        // throws here.
        db.execSQL("DROP TABLE accounts");
        db.execSQL("DROP TABLE authtokens");
        db.execSQL("DROP TABLE authtokens_sso");
        db.execSQL("DROP TABLE extras");
        db.execSQL("DROP TABLE meta");
        db.execSQL("DROP TABLE IF EXISTS history");
    }

    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
        db.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
        db.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
        db.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
        db.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
        db.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LenovoIdLog.debug("DBDataStorage", "upgrade from version " + oldVersion + " to version " + newVersion);
        // Names are read through the old schema, before anything is dropped.
        String[] strAryID = DataStorageBackend.queryAccountNames(this.context, db);
        // With no stored account nothing is rebuilt, so the old tables and their rows stay as they
        // are while the version still advances.
        if (strAryID != null && strAryID.length > 0) {
            // keep the first account and its TGT values across the schema rebuild
            String strID = DataStorageBackend.queryAccountNames(this.context, db)[0];
            // The three values are read now because dropTables erases them; they are written back
            // after the rebuild.
            String oauthTgt = DataStorageBackend.queryValue(this.context, "TgtData", strID, db);
            String oauthTgtTtl = DataStorageBackend.queryValue(this.context, "TgtDatattl", strID, db);
            String oauthTgtTime = DataStorageBackend.queryValue(this.context, "TgtDatatime", strID, db);
            dropTables(db);
            createTables(db);
            // The kept account row is put back before its values, and the trigger is recreated
            // because createTables omits it.
            DataStorageBackend.insertAccount(this.context, strID, db);
            db.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
            DataStorageBackend.insertValue(this.context, "TgtData", oauthTgt, strID, db);
            DataStorageBackend.insertValue(this.context, "TgtDatattl", oauthTgtTtl, strID, db);
            DataStorageBackend.insertValue(this.context, "TgtDatatime", oauthTgtTime, strID, db);
        }
    }
}
}
