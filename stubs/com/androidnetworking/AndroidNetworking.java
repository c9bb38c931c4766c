// Stands in for Fast Android Networking's com.androidnetworking.AndroidNetworking
// (com.amitshekhar.android:android-networking, not served here): one shared OkHttp client whose
// calls are cancelled by their tag.
package com.androidnetworking;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class AndroidNetworking {
  private static final OkHttpClient client = new OkHttpClient();

  /** The client every request of this stand-in runs on (so forceCancel sees them all). */
  public static OkHttpClient getClient() {
    return client;
  }

  /** Cancels every queued or running request carrying tag. */
  public static void forceCancel(Object tag) {
    for(Call call : client.dispatcher().queuedCalls()) {
      if(tag.equals(call.request().tag()))
        call.cancel();
    }
    for(Call call : client.dispatcher().runningCalls()) {
      if(tag.equals(call.request().tag()))
        call.cancel();
    }
  }
}
