/*
 * Debug logger that works only when HttpManager.debugEnabled is true. It sends each message to
 * Logcat and appends it to a file on external storage. buildMessage walks the current stack to
 * prefix the message with the calling class's simple name, method and line number. writeToFile
 * adds a millisecond timestamp. The file name is fixed when the class loads, so every message of
 * one run lands in one file.
 */
package app.http;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileLogger {

    /**
     * Captured once at class initialization; changing HttpManager.debugEnabled afterwards does not
     * switch logging on or off.
     */
    public final static boolean debug = HttpManager.debugEnabled;

    public static String logFileName;

    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public static SimpleDateFormat fileDateFormat =  new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    static {
        // Named by the load time in yyyyMMddHHmmss form, with no extension.
        logFileName = fileDateFormat.format(System.currentTimeMillis());
    }

    public static void logError(String tag, String msg) {
        if (debug) {
            String log = buildMessage(tag, msg);
            Log.e(tag, log);
            writeToFile(log);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debug) {
            String log = buildMessage(tag, msg);
            Log.d(tag, log);
            writeToFile(log);
        }
    }

    /**
     * Scanning starts at index 2 to skip the lowest frames, which belong to the stack-walk call
     * itself. It returns the index of the last FileLogger frame before the first outside frame, or
     * -1 if no such frame is found.
     */
    public static int findCallerIndex(StackTraceElement[] stackTrace) {
        for (int i = 2; i < stackTrace.length; i++) {
            if (!stackTrace[i].getClassName().equals(FileLogger.class.getName())) {
                return i - 1;
            }
        }
        return -1;
    }

    public static String buildMessage(String tag, String msg) {
        StackTraceElement caller = null;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int callerIndex = findCallerIndex(stackTrace);
        int stackOffset = 1;
        // With stackOffset 1 the loop runs once and picks stackTrace[callerIndex + 1]. For frames
        // [stack walk, getStackTrace, buildMessage, logDebug, Foo.bar], callerIndex is 3, so the
        // caller is Foo.bar at index 4.
        if (callerIndex + stackOffset > stackTrace.length) {
            stackOffset = stackTrace.length - callerIndex - 1;
        }
        while (stackOffset > 0) {
            int index = callerIndex + stackOffset;
            if (index < stackTrace.length) {
                caller = stackTrace[index];
            }
            stackOffset--;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        sb.append(":");
        // Keeps only the text after the last dot, so "app.http.HttpManager" gives "HttpManager"
        // and a line like "tag:HttpManager.post:42::msg".
        sb.append(caller.getClassName().substring(caller.getClassName().lastIndexOf(".") + 1, caller.getClassName().length()));
        sb.append(".");
        sb.append(caller.getMethodName());
        sb.append(":");
        sb.append(caller.getLineNumber());
        sb.append("::");
        sb.append(msg);
        return sb.toString();
    }

    public static void writeToFile(String content) {
        try {

            String time = timeFormat.format(System.currentTimeMillis());
            content = "[" + time + "]:"+content;
            // Writes only when external storage is mounted; otherwise the entry is silently
            // dropped.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String fileName = "/sdcard/capture/logs/";
                File logPathFile = new File(fileName);

                if (!logPathFile.exists()) {
                    logPathFile.mkdirs();
                }
                // Opened in append mode so each call adds to this run's file; the stream is closed
                // in finally, and any exception is swallowed so logging does not disturb the
                // caller.
                FileOutputStream fio = new FileOutputStream(fileName + logFileName, true);
                try {
                    OutputStreamWriter sw = new OutputStreamWriter(fio);
                    // Each entry is preceded by a newline, so the file begins with an empty line.
                    sw.append("\n").append(content);

                    sw.flush();
                } finally {
                    fio.close();
                }
            }
        } catch (Exception e) {
        }
    }
}
