/*
 * Stand-in for the JPush push-service SDK (cn.jpush.android.api). The push service is not
 * rebuilt here, so nothing is registered with any server and no push ever arrives.
 * init, onResume and onPause do nothing.
 * setAliasAndTags stores the alias and tags in the SharedPreferences file "jpush", under the keys
 * "alias" (a String) and "tags" (a String set, removed when tags is null). It then calls
 * callback.gotResult(0, alias, tags) on the main thread, as the real service does on success.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit();
        editor.putString("alias", alias);
        if (tags == null) {
            editor.remove("tags");
        } else {
            editor.putStringSet("tags", new HashSet<String>(tags));
        }
        editor.apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
