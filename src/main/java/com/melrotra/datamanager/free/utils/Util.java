package com.melrotra.datamanager.free.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

public class Util {
    private static final String TAG = "DataSaver.Util";

    /** True when Xposed hooks run in this process: their classes then show in the call stack. */
    public static boolean hasXposed(Context context) {
        for (StackTraceElement element : new Throwable().getStackTrace())
            if (element.getClassName().startsWith("de.robv.android.xposed"))
                return true;
        return false;
    }

    public static void logExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null)
            for (String key : extras.keySet())
                Log.i(TAG, key + "=" + extras.get(key));
    }

    public static boolean isInteractive(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static String getFileSize(long size) {
        return AppUtils.getFileSize(size);
    }

    /** Writes the output of "logcat -d" to the document at uri. */
    public static void sendLogcat(Uri uri, Context context) {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // The setting names the logcat command where the host has none of its own; unset, the device's.
            Process process = Runtime.getRuntime().exec(new String[]{System.getProperty("logcat.command", "logcat"), "-d"});
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; )
                    out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e(TAG, "logcat", e);
        }
    }
}
