/*
 * Logging front end. Each d call goes to logcat when isDebug is set and is appended as a
 * timestamped line to a per-day text file under external storage when isSaveLog is set. The two
 * public flags are independent, so either output can be on alone.
 */
package com.gartavik.lpasdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SDK log: lines go to logcat while isDebug and are appended to a local file while isSaveLog. Both
 * flags are set by MessageAssistant.init.
 */
public class L {
    private static final String TAG = "lpasdk";
    public static boolean isDebug = false;
    public static boolean isSaveLog = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            // valueOf turns a null message into the text "null" before it reaches logcat.
            Log.d(tag, String.valueOf(msg));
        }
        if (isSaveLog) {
            save(tag, msg);
        }
    }

    /**
     * Synchronized so that lines from different threads do not interleave in the file. A failed
     * write goes to Log.e whether or not isDebug is set.
     */
    private static synchronized void save(String tag, String msg) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "lpasdk");
            dir.mkdirs();
            // The file name uses the local date, so each day starts a new file. The true flag on
            // FileWriter appends to the file.
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            try (FileWriter writer = new FileWriter(new File(dir, "log-" + day + ".txt"), true)) {
                writer.write(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + tag + ": " + msg + "\n");
            }
        } catch (Exception e) {
            Log.e(TAG, "log not saved: " + e.getMessage());
        }
    }

    /**
     * Returns the full stack trace, causes included, as one string.
     */
    public static String getExceptionDetail(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
