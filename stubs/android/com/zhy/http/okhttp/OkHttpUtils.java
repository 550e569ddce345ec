/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves.
 * Written for this app from its call sites; it runs over okhttp3.
 * OkHttpUtils.get() and OkHttpUtils.post() start a request. The builder takes url(String) and
 * params(Map), and build() returns a RequestCall. A GET sends the params as the query string.
 * A POST sends them as a form-urlencoded body.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

public final class OkHttpUtils {

    private OkHttpUtils() {
    }

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder(false);
    }

    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder(true);
    }
}
