/*
 * Stand-in for the ShareSDK social-share SDK (cn.sharesdk.framework). The share service is not
 * rebuilt here: OnekeyShare hands the content to Android's own share chooser, so there is nothing
 * to initialise and initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
