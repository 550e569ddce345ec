package com.draroren.xqjyt.testing;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in shadows fake TabActivity/TabHost/TabSpec: getTabHost() returns a new,
 * detached TabHost and tab intents are never started. Registering these empty shadows in
 * {@code @Config(shadows = ...)} replaces them, so the real framework code runs and the
 * LocalActivityManager really starts the tab's activity.
 */
public final class RealTabShadows {
    private RealTabShadows() {}

    // Annotation values must be constants, so list all five in each @Config(shadows = {...}).

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ShadowActivity {}

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ActivityGroupShadow {}

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {}

    /**
     * API 34+: ActivityThread.performLaunchActivity (used by LocalActivityManager) asks this with
     * ActivityThread.mSystemContext, which is null under Robolectric.
     */
    @Implements(
            className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false,
            minSdk = 34)
    public static class SdkSandboxActivityAuthorityShadow {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
