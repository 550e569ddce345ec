/*
 * Renders an activity's laid-out decor view into an ARGB_8888 bitmap, and saves a bitmap as a PNG
 * file in the directory named by the screenshots.dir system property, or in target/screenshots
 * when it is not set; capture's result is meant to be passed to writePng.
 */
package com.draroren.xqjyt.testing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Shadows;

/** Draws an activity's decor view into a Bitmap and writes it as PNG. Needs @GraphicsMode(NATIVE). */
public final class Screenshots {
    private Screenshots() {}

    public static Bitmap capture(Activity activity) {
        // Idling first runs pending layout and posts, so the decor view has its final size.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A zero size means layout never ran; Bitmap.createBitmap would reject zero dimensions
        // anyway, and this message gives the size.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            throw new IllegalStateException("decor view not laid out: " + root.getWidth() + "x" + root.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File writePng(Bitmap bitmap, String name) throws IOException {
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // A file with the same name is overwritten; PNG is lossless, so the quality of 100 has no
        // effect.
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("compress failed");
        }
        return file;
    }
}
