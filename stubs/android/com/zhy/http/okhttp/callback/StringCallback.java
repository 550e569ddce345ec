/*
 * Stand-in for the okhttputils library (not served by any registry): a callback that hands the
 * reply body on as a String.
 * It extends the raw Callback, not Callback<String>, so a caller may override either
 * onResponse(String, int) or onResponse(Object, int). Both shapes occur in the app:
 * ClassNoteActivity overrides the Object one. Against Callback<String> that would be a name clash.
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

@SuppressWarnings("rawtypes")
public abstract class StringCallback extends Callback {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }

    @Override
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    public void onResponse(String response, int id) {
    }
}
