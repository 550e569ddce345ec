/*
 * Stand-in for the okhttputils library (not served by any registry): a built request, ready to
 * run on one OkHttpClient shared by the whole app. That client uses the default ProxySelector,
 * so it honours the JVM's http.proxyHost, http.proxyPort and http.nonProxyHosts.
 *
 * execute() runs the call on the calling thread and returns the okhttp3.Response. The caller
 * closes its body.
 * execute(Callback) runs the call on OkHttp's dispatcher threads. The callback's
 * parseNetworkResponse runs there too, so a FileCallBack writes its file off the main thread.
 * onResponse or onError is then posted to the Android main thread.
 * A reply whose HTTP status is not 2xx goes to onError. The id handed to the callback is always
 * 0, because the app never sets a request id.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Response execute() throws IOException {
        return CLIENT.newCall(request).execute();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void execute(final Callback callback) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, call,
                                new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    Object result = callback == null ? null : callback.parseNetworkResponse(response, id);
                    deliverResult(callback, result);
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private void deliverError(final Callback callback, final Call call, final Exception e) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void deliverResult(final Callback callback, final Object result) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
