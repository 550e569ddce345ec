/*
 * Keeps one shared handle to the private loginok preferences; initPrefs must run before prefs is
 * used.
 */
package com.draroren.xqjyt.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登陆成功后，存储一些信息
 */
public class LoginPrefs {
    public static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("loginok", Context.MODE_PRIVATE);
    }
}
