/*
 * Downloads a new installer from the URL in the "apkUrl" extra on a background thread, then opens
 * the install screen or shows a failure toast on the main thread. onStartCommand picks the target
 * file and returns at once, and download performs the HTTP copy. A Runnable posted to the main
 * looper reports the result and ends this start with stopSelf(startId). onBind returns null, so
 * the service cannot be bound.
 */
package com.draroren.xqjyt.ctrl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.draroren.xqjyt.utility.FileIntents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（extra "apkUrl"），完成后打开安装界面
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        // With no intent or no extra, this start request is stopped and nothing is downloaded.
        if (apkUrl == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The file name is the text after the last '/', so ".../files/app.apk" gives "app.apk".
        // With no '/', the index is -1 and the whole string becomes the name. The external cache
        // is used when available, otherwise the internal cache.
        final File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
        final Handler main = new Handler(Looper.getMainLooper());
        Toast.makeText(this, "开始下载新版本…", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(apkUrl, apk);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            startActivity(FileIntents.getApkFileIntent(apk));
                        } else {
                            Toast.makeText(UpdateService.this, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        // stopSelf(startId) stops the service only if no newer start has arrived,
                        // so an overlapping download keeps it running.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static boolean download(String url, File target) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 counts as failure, and no file is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
