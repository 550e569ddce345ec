/*
 * Stand-in for the JPush push-service SDK (cn.jpush.android.api; the push service is not rebuilt
 * here): the callback that JPushInterface.setAliasAndTags answers. A code of 0 means success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
