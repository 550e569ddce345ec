/*
 * Stand-in for the okhttputils library (not served by any registry): turns a reply body into an
 * object of the given class. The app's entity.JsonGenericsSerializator implements it with Gson.
 */
package com.zhy.http.okhttp.callback;

public interface IGenericsSerializator {

    <T> T transform(String response, Class<T> classOfT);
}
