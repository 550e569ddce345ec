/*
 * Retries setting the push alias after a failure. Each call schedules an attempt a minute later on
 * the main thread, with the alias "1_" plus the saved teacher id. A 6002 result calls this method
 * again, and any other result resets the counter. The static counter caps consecutive retries at
 * three, and the return value says whether a retry was scheduled.
 */
package com.draroren.xqjyt.jpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 推送别名设置超时（6002）时，一分钟后用已保存的教师 id 重设别名（最多 3 次）
 */
public class JPushAliasHelper {
    private static int retries = 0;

    public static boolean handleAliasError(final Context context) {
        // For example, after three 6002 results in a row the fourth call returns false and stops.
        if (retries >= 3) {
            return false;
        }
        retries++;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = context.getSharedPreferences("loginok", Context.MODE_PRIVATE);
                JPushInterface.setAliasAndTags(context, "1_" + prefs.getString("teacherid", ""), null,
                        new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias, Set<String> tags) {
                                if (code == 6002) {
                                    handleAliasError(context);
                                } else {
                                    retries = 0;
                                }
                            }
                        });
            }
        }, 60 * 1000);
        return true;
    }
}
