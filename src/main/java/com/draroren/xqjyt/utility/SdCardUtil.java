package com.draroren.xqjyt.utility;

import android.os.Environment;

public class SdCardUtil {

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
