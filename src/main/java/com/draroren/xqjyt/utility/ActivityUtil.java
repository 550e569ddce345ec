/*
 * Static helpers for screens. They share no state except the time of the last back press and the
 * ring mode stored in the settings preferences, which loadConfig reads back through getRingMode.
 */
package com.draroren.xqjyt.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.draroren.xqjyt.UerbTApplication;

import java.io.File;
import java.io.InputStream;

/**
 * 界面相关的公共方法
 */
public class ActivityUtil {
    /**
     * Time in milliseconds of the back press that armed the exit; 0 before any press.
     */
    private static long lastBackTime = 0;

    /** 自定义启动页背景；没有时返回 null（用布局自带的背景） */
    public static Drawable getSplashBackground(Context context) {
        return null;
    }

    /** 推送提醒方式：即提醒模式（0 铃声，1 振动，2 静音） */
    public static int loadConfig(Context context) {
        return getRingMode(context);
    }

    /** 推送由 JPush 替身处理，不弹系统通知，故提醒方式无需下发 */
    public static void applyConfig(int ringMode, Context context) {
    }

    /** 两秒内连按两次返回键退出 */
    public static void exitApp(Activity activity) {
        long now = System.currentTimeMillis();
        // A press more than 2000 ms after the armed one only re-arms and shows the hint. For
        // example, presses at 10000 and 11500 exit, while presses at 10000 and 12500 do not.
        if (now - lastBackTime > 2000) {
            lastBackTime = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // Both exit paths run, so activities are closed through each registry.
            ExitApplication.getInstance().exit();
            UerbTApplication.finishAllActivities();
        }
    }

    /** 0 铃声，1 振动，2 静音 */
    public static int getRingMode(Context context) {
        // Returns 0 when nothing has been saved.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("ring_mode", 0);
    }

    public static void setRingMode(int mode, Context context) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("ring_mode", mode).apply();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns an empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 以 RGB_565 读取图片资源，省内存 */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream in = context.getResources().openRawResource(resId);
        // decodeStream returns null when the resource cannot be decoded.
        return BitmapFactory.decodeStream(in, null, options);
    }

    /** 秒数文字 → "yyyy-MM-dd HH:mm" */
    public static String formatDate(String seconds) {
        return DateUtils.formatTimestamp(seconds, "yyyy-MM-dd HH:mm");
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest. For example, 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5, where a plain cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 让媒体库收录新文件 */
    public static void scanMediaFile(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path. Any other Uri goes through the content resolver's
        // DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and the finally block closes the cursor in every case.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
