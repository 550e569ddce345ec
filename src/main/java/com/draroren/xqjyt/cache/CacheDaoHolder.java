/*
 * Lazily builds one shared CacheDao on the first call; the context passed to later calls is
 * ignored.
 */
package com.draroren.xqjyt.cache;

import android.content.Context;

public class CacheDaoHolder {

    private static CacheDao instance = null;

    public static synchronized CacheDao getInstance(Context context){
        if(instance == null){
            instance = new CacheDao(context);
        }
        return instance;
    }
}
