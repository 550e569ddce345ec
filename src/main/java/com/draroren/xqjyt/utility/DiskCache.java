package com.draroren.xqjyt.utility;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文件缓存（类似 ACache）：应用缓存目录下每个键一个文件，首行为过期时间（毫秒，0 为不过期）
 */
public class DiskCache {
    private static DiskCache instance;
    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new DiskCache(new File(context.getApplicationContext().getCacheDir(), "DiskCache"));
        }
        return instance;
    }

    public static DiskCache get(Context context) {
        return getInstance(context);
    }

    private File file(String key) {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 保存 seconds 秒 */
    public synchronized void put(String key, String value, int seconds) {
        long expiry = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file(key));
            out.write((expiry + "\n" + value).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 无缓存或已过期时返回 null */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            byte[] data = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            in.close();
            String text = new String(data, 0, off, "UTF-8");
            int nl = text.indexOf('\n');
            long expiry = Long.parseLong(text.substring(0, nl));
            if (expiry != 0 && System.currentTimeMillis() > expiry) {
                f.delete();
                return null;
            }
            return text.substring(nl + 1);
        } catch (IOException | RuntimeException e) {
            f.delete();
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    /** 退出登录时清空缓存 */
    public synchronized void clearLoginData() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
