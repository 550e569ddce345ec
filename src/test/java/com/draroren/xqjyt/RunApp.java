package com.draroren.xqjyt;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyt.testing.AppTest;
import com.draroren.xqjyt.testing.Screenshots;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric against the server stand-in (not part of the suite: the name
 * matches none of Surefire's test patterns):
 *
 *   mvn -q test -Dtest=RunApp                                        # first start: splash, then login
 *   mvn -q test -Dtest=RunApp -Dphone=13800000001 -Dpassword=123456  # a saved login: splash logs in
 *   mvn -q test -Dtest=RunApp -Dactivity=.activity.Login             # any activity
 *
 * Follows each screen to the next one it starts, prints the last screen's texts and writes
 * target/screenshots/app.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        String pkg = app().getPackageName();
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) {
            app().getSharedPreferences("loginok", Context.MODE_PRIVATE).edit()
                    .putString("teachertel", phone)
                    .putString("teacherpwd", System.getProperty("password", "")).commit();
        }
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
            assertNotNull("no LAUNCHER activity in the manifest", info);
            intent = new Intent().setClassName(pkg, info.activityInfo.name);
        } else {
            intent = new Intent().setClassName(pkg, name.startsWith(".") ? pkg + name : name);
        }
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("== started " + type.getName());
            for (int i = 0; i < 50 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                advance(100);
                Thread.sleep(50);
            }
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
        File png = Screenshots.writePng(Screenshots.capture(activity), "app");
        dump(activity.getWindow().getDecorView(), "");
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // an id without a resource name
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
