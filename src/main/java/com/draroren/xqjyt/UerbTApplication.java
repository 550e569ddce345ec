/*
 * Sets up app-wide services when the process starts and keeps a static registry of open
 * activities. Only activities passed to addActivity are in the registry, and removeActivity takes
 * them out again, so finishAllActivities closes only the registered ones. getContext returns the
 * application context stored in onCreate.
 */
package com.draroren.xqjyt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.draroren.xqjyt.prefs.LoginPrefs;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: opens the login prefs, starts the logger and the push service,
 * and keeps the open activities so that they can all be closed at once.
 */
public class UerbTApplication extends Application {

    /**
     * Null until onCreate runs, so getContext returns null if it is called earlier.
     */
    private static Context context;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LoginPrefs.initPrefs(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        JPushInterface.init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open activity. */
    public static void finishAllActivities() {
        // Loops over a copy so the list may change during the loop, for example through
        // removeActivity, without a ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // Also reached when getRunningAppProcesses returns null or when no entry has this
        // process's pid.
        return null;
    }
}
