// Stand-in for Fast Android Networking's com.androidnetworking.AndroidNetworking: one shared OkHttp
// client whose calls are cancelled by their tag.
package com.androidnetworking;

import java.util.ArrayList;
import java.util.List;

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
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
