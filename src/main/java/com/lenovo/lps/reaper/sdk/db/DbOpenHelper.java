/*
 * Opens the database at schema version 14 and creates the three tables on first use. On any
 * version change it drops and recreates them, so stored rows are discarded rather than migrated.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DbOpenHelper extends DatabaseOpenHelper {
    
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 14);
    }
    
    @Override
    public void onCreate(Database db) {
        createAllTables(db);
    }
    
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        
        // ifExists is true so a table missing from the old schema does not stop the drop sequence.
        AnalysisDao.dropTable(db, true);
        EventDao.dropTable(db, true);
        SessionDao.dropTable(db, true);
        createAllTables(db);
    }
    
    private void createAllTables(Database db) {
        Log.i("greenDAO", "Creating tables for schema version 14");
        // ifNotExists is false because this is reached only with a new database or right after the
        // drops.
        AnalysisDao.createTable(db, false);
        EventDao.createTable(db, false);
        SessionDao.createTable(db, false);
    }
}
