/*
 * Stand-in for the okhttputils library (not served by any registry): a callback that turns the
 * reply body into T with the given IGenericsSerializator.
 * T is read from the anonymous subclass's generic superclass, as in
 * new GenericsCallback<SomeBean>(serializator) { ... }. For T = String the body is passed on as is.
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T> {

    private final IGenericsSerializator serializator;

    public GenericsCallback(IGenericsSerializator serializator) {
        this.serializator = serializator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        if (type == String.class) {
            return (T) body;
        }
        return serializator.transform(body, (Class<T>) type);
    }
}
