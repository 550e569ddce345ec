/*
 * Holds app-wide constants for the home screen icons, network timeout, picture limit and on-device
 * storage paths, all read statically. The storage paths are computed once when the class loads,
 * from the external storage root. A static block may replace the version file and apk names.
 * Because that block sits before apkDownloadUrl in the source, the download URL is built from
 * whatever apkFile holds after the block runs.
 */
package com.draroren.xqjyt.config;

import android.os.Environment;

import com.draroren.xqjyt.R;

/**
 * Application config class.
 */
public class AppConfig {


    private static String[] dateOffsets = new String[] {"+1", "+3", "+4", "+10", "", ""};
    private static int[] sequence = new int[] {1, 2, 3, 4, 5, 6};
    public static final Integer maxPicCount = 8;


    private static String versionFile = "new_ver.php";

    private static String apkFile = "demoT.apk";
    public static int[] homeIcons = {
            R.drawable.home_notice,
            R.drawable.home_baby_note,
            R.drawable.home_class_note,
            R.drawable.home_check_in,
            R.drawable.home_check_out,
            R.drawable.home_comment,
            R.drawable.home_action,
            R.drawable.home_school
            };

    public static final Integer timeoutSeconds = 15;




    /**
     * Read once at class load; every directory below is built from it, and each ends in a slash so
     * a file name can be appended directly, as in imageDir + name.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

    public static boolean isDebug = false;


    public static final Integer dataVersion = 1;
    public static final String appDir = storageRoot + "/demot/";
    public static final String imageDir = storageRoot + "/demot/images/";
    public static final String audioDir = storageRoot + "/demot/audio/";
    public static final String videoDir = storageRoot + "/demot/video/";

    // Per-build variants of the version file and apk name
    static {
        if ("demo".equals("lfey")) {
            versionFile = "lfey_ver.php";
            apkFile = "demoTlfey.apk";
        }
        if ("demo".equals("hfdy")) {
            versionFile = "dy_ver.php";
            apkFile = "demoTdy.apk";
        }

        if("demo".equals("mjt")){
            versionFile = "mjt_ver.php";
            apkFile = "demoTmjt.apk";
        }
        if("demo".equals("hfbh")){
            versionFile = "mjt_ver.php";
            apkFile = "hbbTbh.apk";
        }
    }

    public static final String apkDownloadUrl = "http://demo.example/Public/Mobile/" + apkFile;
    public static final String dbDir = storageRoot + "/demot/db/";



}
