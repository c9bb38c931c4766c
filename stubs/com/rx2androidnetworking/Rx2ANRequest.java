// Stand-in for Fast Android Networking's com.rx2androidnetworking.Rx2ANRequest: a real GET through
// OkHttp whose JSON body Gson reads; AndroidNetworking.forceCancel(tag) or disposing cancels it.
package com.rx2androidnetworking;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.google.gson.Gson;

import io.reactivex.Single;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class Rx2ANRequest {
    private final Request request;

    private Rx2ANRequest(Request request) {
        this.request = request;
    }

    /** Fails with an IOException on a non-2xx answer or a broken connection. */
    public <T> Single<T> getObjectSingle(Class<T> objectClass) {
        return Single.create(emitter -> {
            Call call = AndroidNetworking.getClient().newCall(request);
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " from " + request.url());
                emitter.onSuccess(new Gson().fromJson(response.body().charStream(), objectClass));
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    public static class GetRequestBuilder {
        private final HttpUrl.Builder url;
        private final Request.Builder request = new Request.Builder();

        GetRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequestBuilder setTag(Object tag) {
            request.tag(tag);
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        /** A null value is left out, as the library drops headers OkHttp refuses. */
        public GetRequestBuilder addHeaders(String key, String value) {
            if (value != null) request.header(key, value);
            return this;
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(request.url(url.build()).build());
        }
    }
}
