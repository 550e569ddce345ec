package com.draroren.xqjyt.utility;

import android.content.Intent;

import com.draroren.xqjyt.AppUtilsKt;
import com.draroren.xqjyt.UerbTApplication;

import java.io.File;

/**
 * 用其他应用打开下载的文件
 */
public class FileIntents {

    private static Intent view(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(AppUtilsKt.getFileUri(UerbTApplication.getContext(), file), type);
        return intent;
    }

    public static Intent getImageFileIntent(File file) {
        return view(file, "image/*");
    }

    public static Intent getHtmlFileIntent(File file) {
        return view(file, "text/html");
    }

    public static Intent getApkFileIntent(File file) {
        return view(file, "application/vnd.android.package-archive");
    }

    public static Intent getAudioFileIntent(File file) {
        return view(file, "audio/*");
    }

    public static Intent getVideoFileIntent(File file) {
        return view(file, "video/*");
    }

    public static Intent getTextFileIntent(File file) {
        return view(file, "text/plain");
    }

    public static Intent getPdfFileIntent(File file) {
        return view(file, "application/pdf");
    }

    public static Intent getWordFileIntent(File file) {
        return view(file, "application/msword");
    }

    public static Intent getExcelFileIntent(File file) {
        return view(file, "application/vnd.ms-excel");
    }

    public static Intent getPptFileIntent(File file) {
        return view(file, "application/vnd.ms-powerpoint");
    }
}
