package com.draroren.xqjyt.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 本地图片缩略图加载（带内存缓存）
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ImageCompressor compressor = new ImageCompressor();

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void display(ImageView view, String path, int placeholderRes, int width, int height) throws IOException {
        String key = path + "@" + width + "x" + height;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            view.setImageResource(placeholderRes);
            if (!new File(path).exists()) {
                throw new FileNotFoundException(path);
            }
            bitmap = compressor.decodeScaled(path, width, height);
            if (bitmap == null) {
                throw new IOException("无法读取图片：" + path);
            }
            cache.put(key, bitmap);
        }
        view.setImageBitmap(bitmap);
    }
}
