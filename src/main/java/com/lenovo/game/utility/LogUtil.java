/*
 * Routes log messages to logcat and, once a file stream is open, to a log file in the external
 * storage root. Every level method prefixes the message with PRO_NAME, and the forms without a tag
 * use PRO_NAME as the tag. The variants that take a throwable append a stack trace from
 * getStackTraceString before delegating. The info, warn and error paths also call write, which
 * appends a timestamped line only while logStream is open. init() opens that stream, and write
 * clears initialized when the stream is missing or broken so that a later init() can reopen it;
 * debug messages reach logcat only.
 */
package com.lenovo.game.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class LogUtil {

    public static final String TAG = "LogUtil";

    public static final int LOGCAT_LEVEL = 0;

    public static final int FILE_LOG_LEVEL = 4;

    // 日志等级 ，距离数字越大，级别越高
    public static final int LOG_LEVEL_ERROR = 16;

    public static final int LOG_LEVEL_WARN = 8;

    public static final int LOG_LEVEL_INFO = 4;

    public static final int LOG_LEVEL_DEBUG = 2;

    public static final boolean DEBUG = true;

    /**
     * Each level flag is on when OR-ing LOGCAT_LEVEL with the level bit leaves just that bit. With
     * LOGCAT_LEVEL 0, (0 | 4) == 4, so INFO, WARN and ERROR are all true; a LOGCAT_LEVEL of 6
     * would give (6 | 4) == 6 and turn INFO off.
     */
    public static final boolean INFO = (LOGCAT_LEVEL | LOG_LEVEL_INFO) == LOG_LEVEL_INFO;

    public static final boolean WARN = (LOGCAT_LEVEL | LOG_LEVEL_WARN) == LOG_LEVEL_WARN;

    public static final boolean ERROR = (LOGCAT_LEVEL | LOG_LEVEL_ERROR) == LOG_LEVEL_ERROR;

    //LOG 文件名字
    public static final String LOG_FILE_NAME = "log.log";

    /**
     * Formats as [date time][level][tag]message. The same Date is passed twice because %tF prints
     * the ISO year-month-day and %tT the hour:minute:second.
     */
    public static final String LOG_ENTRY_FORMAT = "[%tF %tT][%s][%s]%s";

    public static String PRO_NAME = "lenovoID";

    /**
     * The shared file stream is written by write() and replaced only in init(). initialized
     * records whether init() has opened it successfully.
     */
    public static PrintStream logStream;
    public static boolean initialized = false;


    public static void d(String msg) {
        if (DEBUG) {
            d(getTagInternal(), msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            msg = PRO_NAME + ":   " + msg;
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (DEBUG) {
            // The stack trace is appended before d(tag, msg) adds the PRO_NAME prefix, so the
            // prefix appears once, ahead of the whole text.
            msg += "\n" + getStackTraceString(t);
            d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (INFO) {
            i(getTagInternal(), msg);
        }
    }

    public static void i(String tag, String msg) {
        if (INFO) {
            msg = PRO_NAME + ":   " + msg;
            Log.d(tag, msg);

            write("I", tag, msg, null);
        }
    }

    public static void i(String tag, String msg, Throwable t) {
        if (INFO) {
            msg += "\n" + getStackTraceString(t);
            i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (WARN) {
            w(getTagInternal(), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (WARN) {
            msg = PRO_NAME + ":   " + msg;
            Log.d(tag, msg);

            write("W", tag, msg, null);
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (WARN) {
            msg += "\n" + getStackTraceString(t);
            w(tag, msg);
        }
    }

    public static void e(String msg) {
        if (ERROR) {
            e(getTagInternal(), msg);
        }
    }

    public static void e(Throwable t) {
        if (ERROR) {
            e(getTagInternal(), getStackTraceString(t));
        }
    }

    public static void e(String tag, String msg) {
        if (ERROR) {
            msg = PRO_NAME + ":   " + msg;
            Log.d(tag, msg);

            write("E", tag, msg, null);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (ERROR) {
            msg += "\n" + getStackTraceString(t);
            e(tag, msg);
        }
    }

    /**
     * Walks the cause chain. Each throwable contributes its toString() line followed by one
     * tab-indented "at" line per frame, then the loop moves to getCause() until it is null; a null
     * argument yields an empty string.
     */
    public static String getStackTraceString(Throwable t) {
        StringBuffer info = new StringBuffer();
        while (t != null) {
            StackTraceElement[] stes = t.getStackTrace();
            info.append(t.toString()).append("\n");
            for (int j = 0; j < stes.length; j++) {
                info.append("\tat ").append(stes[j].toString()).append("\n");
            }
            t = t.getCause();
        }
        return info.toString();
    }

    public static void write(String level, String tag, String msg, Throwable t) {
        // A missing stream, or one whose checkError() reports a failed write, drops the entry. It
        // also clears initialized under the same class lock that synchronized init() holds, so the
        // next init() call reopens the file instead of returning early.
        if ((logStream == null || logStream.checkError())) {
            synchronized (LogUtil.class) {
                initialized = false;
            }
        } else {
            Date d = new Date();
            logStream.printf(LOG_ENTRY_FORMAT, d, d, level, tag, msg);
            logStream.println();
            if (t != null) {
                logStream.print(getStackTraceString(t));
                logStream.println();
            }
        }
    }

    public static synchronized void init() {
        // to protect from multiple thread call to this method
        if (initialized) {
            return;
        }

        try {
            File root = getSDRootFile();
            // Without mounted external storage nothing is opened and initialized stays false, so
            // every write is dropped until a later init() succeeds.
            if (root != null) {
                File logFile = new File(root, LOG_FILE_NAME);
                // Files above 2 MiB (1024 * 1024 * 2 = 2,097,152 bytes) are deleted so the append
                // stream starts a fresh file. createNewFile does nothing when the file still
                // exists.
                if (logFile.exists() && (logFile.length() > 1024 * 1024 * 2)) {
                    logFile.delete();
                }
                logFile.createNewFile();
                Log.d(TAG, " : Log to file : " + logFile);
                // The old stream is closed before being replaced, so a stream that made write
                // clear initialized is not left open.
                if (logStream != null) {
                    logStream.close();
                }
                // Opened in append mode with auto-flush on, so each println in write reaches the
                // file at once.
                logStream = new PrintStream(new FileOutputStream(logFile,
                    true), true);

                // set initialized to true when success
                initialized = true;
            }
        } catch (Exception e) {
            // A failure leaves initialized false, so a later init() tries again.
            Log.e(TAG, "init log stream failed", e);
        }
    }

    //判断是否存在SD卡
    public static boolean isSdCardAvailable() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static File getSDRootFile() {
        if (isSdCardAvailable()) {
            //获得SD卡根目录
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    public static String getTagInternal() {
        return PRO_NAME;
    }

}
