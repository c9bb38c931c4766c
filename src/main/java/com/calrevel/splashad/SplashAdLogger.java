/*
 * Acts as a single static on/off switch for the splash library's logs and debug toasts: each
 * helper checks one shared flag, which starts on and is turned off through
 * SplashAd.disableLogMode.
 */
package com.calrevel.splashad;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class SplashAdLogger {

    /**
     * Static, so turning it off affects every caller in the process.
     */
    private static boolean enableLogMode = true;

    static void logd(String tag, String msg){
        if (isDebugMode()) Log.d(tag, msg);
    }

    static void logi(String tag, String msg){
        if (isDebugMode()) Log.i(tag, msg);
    }

    static void loge(String tag, String msg){
        if (isDebugMode()) Log.e(tag, msg);
    }

    static void showToast(Context context, String message) {
        if (isDebugMode()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static boolean isDebugMode(){
        return enableLogMode;
    }

    static void enableLogMode(boolean enableLogMode) {
        SplashAdLogger.enableLogMode = enableLogMode;
    }
}
