/*
 * Lets the okhttp callback library turn a response body string into the requested class by passing
 * it to JsonUtils.fromJson.
 */
package com.draroren.xqjyt.entity;

import com.draroren.xqjyt.utility.JsonUtils;
import com.zhy.http.okhttp.callback.IGenericsSerializator;

/** 用 Gson 把应答转成实体 */
public class JsonGenericsSerializator implements IGenericsSerializator {

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return JsonUtils.fromJson(response, classOfT);
    }
}
