/*
 * Static file helpers that create and clear directories, total the size of files and directories,
 * format byte counts as K or M text, and return the app's database path. clearDirectory and
 * getDirSize each hand subdirectories to a recursive private helper.
 */
package com.draroren.xqjyt.helper;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
    public static void createDir(String dirName){
        // Nothing is created unless external storage is mounted, and mkdirs also creates any
        // missing parent directories.
        if(Environment.getExternalStorageState() .equals(Environment. MEDIA_MOUNTED )) {
            File destDir = new File(dirName);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
    }

    /**
     * 清空目录
     */
    public static boolean clearDirectory(String path) {
        File root = new File(path);
        // Only the children are removed, and the directory at path itself is kept. The method
        // returns true whatever the individual deletes report.
        if (root.listFiles()!=null) {
            File[] files = root.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isDirectory()) {
                    deleteRecursively(f);
                } else {
                    f.delete();
                }
            }
        }
        return true;
    }

    private static boolean deleteRecursively(File file) {
        File files[] = file.listFiles();
        boolean ret;
        // Contents are deleted depth-first before the directory itself, because File.delete
        // removes only empty directories. The first failed delete stops the walk and returns
        // false.
        for (int j = 0; j < files.length; j++) {
            if (files[j].isDirectory()) {
                ret = deleteRecursively(files[j]);
                if (!ret)
                    return false;
            } else {
                ret = files[j].delete();
                if (!ret)
                    return false;
            }
        }
        return file.delete();
    }


    //数据库路径
    public static String getDbPath(){
        return "/data/data/com.draroren.xqjyt/databases/kinder_teacher.db";
    }

    /**
     * 取得单个文件的大小
     *
     * @param filePath 路径
     * @return 单个文件的大小
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);

        return file.length();
    }

    /**
     * 取得文件夹的大小
     *
     * @param filePath 路径
     * @return 文件夹的大小
     */
    public static long getDirSize(String filePath) {
        File dir = new File(filePath);

        return computeDirSize(dir);
    }

    private static long computeDirSize(File dir) {
        long value = 0;
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children){
                if (child.isFile()) {
                    value += child.length();
                } else if (child.isDirectory()) {
                    // For a subdirectory, both its own length value and the total of its contents
                    // are added.
                    value += child.length();
                    value += computeDirSize(child);
                }
            }
        }

        return value;
    }

    /**
     * 转换文件大小的单位
     *
     * @param size 文件大小，单位B
     * @return 转换后的文件大小
     */
    public static String formatSize(long size) {
        // Bytes are first truncated to whole kilobytes. Example: 1,572,864 bytes gives 1536, which
        // is above 1024, so 1.5 is formatted and the pattern's trailing space yields "1.5 M".
        // Exactly 1,048,576 bytes gives 1024, which is not above the limit, so the result is
        // "1024K".
        int multiple = (int) (size / 1024);
        String fileSize;

        if (multiple > 1024) {
            float temp = multiple / 1024f;
            DecimalFormat df = new DecimalFormat("##,###,###.## ");
            fileSize = df.format(temp) + "M";
        } else {
            fileSize = multiple + "K";
        }
        return fileSize;
    }

}
