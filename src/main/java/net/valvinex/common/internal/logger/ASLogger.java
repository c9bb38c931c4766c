package net.valvinex.common.internal.logger;

import android.util.Log;

/**
 * Log of the in-house libraries: info and error lines under one tag.
 */
public final class ASLogger {
  private static final String TAG = "ASLogger";

  public static void i(String message) {
    Log.i(TAG, message);
  }

  public static void e(String message) {
    Log.e(TAG, message);
  }

  public static void e(Throwable throwable) {
    Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
  }
}
