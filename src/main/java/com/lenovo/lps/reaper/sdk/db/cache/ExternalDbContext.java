/*
 * Wraps a Context so database files can live under a chosen directory. With no base path, every
 * call goes to the wrapped context. Once setBasePath is called, getDatabasePath creates the
 * directory and an empty file as needed, and both openOrCreateDatabase overloads open that file
 * directly.
 */
package com.lenovo.lps.reaper.sdk.db.cache;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

// 可将数据库文件放到自定义目录下的 Context
public class ExternalDbContext extends ContextWrapper {

    /**
     * Joined to the file name with no separator, so it must end with one, for example
     * "/data/data/app/db/" plus "reaper.db".
     */
    public String basePath = null;

    public ExternalDbContext(Context base) {
        super(base);
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public File getDatabasePath(String name) {
        if(basePath == null){
            return super.getDatabasePath(name);
        }else{
            // The mounted check applies only outside /data/data/. Unmounted external storage falls
            // back to the default database directory.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())&& !basePath.startsWith("/data/data/")) {
                Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
                return super.getDatabasePath(name);
            }
            // 数据库所在目录
            File dirFile = new File(basePath);
            // 数据库文件是否创建成功
            boolean isFileCreateSuccess = false;
            // 判断文件所在目录是否存在
            if (!dirFile.exists()) {
                // 如果不存在则创建文件目录
                dirFile.mkdirs();
            }
            // 数据库文件
            File file = new File(basePath + name);
            // 判断文件是否存在
            if (!file.exists()) {
                // The result of mkdirs is not checked. If the folders could not be made,
                // createNewFile fails and null is returned.
                try {
                    // 创建新文件
                    isFileCreateSuccess = file.createNewFile();
                } catch (IOException e) {
                    // An IOException counts the same as a failed create.
                    isFileCreateSuccess = false;
                }
            } else {
                // An existing file is reused as it is, so the database opens on its current
                // contents.
                isFileCreateSuccess = true;
            }
            // 数据库文件创建成功时，返回数据库文件对象
            if (isFileCreateSuccess) {
                return file;
            } else {
                return null;
            }
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,SQLiteDatabase.CursorFactory factory) {
        if (basePath == null) {
            return super.openOrCreateDatabase(name, mode, factory);
        }else{
            // Opens the file chosen by getDatabasePath, so the fallback for unmounted storage also
            // applies here.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),null);
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,SQLiteDatabase.CursorFactory factory,DatabaseErrorHandler errorHandler) {
        if (basePath == null) {
            return super.openOrCreateDatabase(name, mode, factory,errorHandler);
        }else {
            // Follows the same path as the three-argument overload.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),null);
        }
    }
}
