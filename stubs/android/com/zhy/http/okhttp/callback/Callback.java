/*
 * Stand-in for the okhttputils library (not served by any registry): the base of every request
 * callback. parseNetworkResponse turns the reply into T on a background thread. Then onResponse
 * or, on any failure, onError runs on the Android main thread (see RequestCall).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
