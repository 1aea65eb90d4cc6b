package com.syvania.mobi.common.file;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where the app keeps its files: external app storage when there is one, internal otherwise.
 */
public class FileStore {
    /**
     * The file last handed out by getOutputMediaFileUri, read back when the camera returns.
     */
    public static Uri currentUri;
    public static String currentPath;

    public static File getDiskDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static File getDiskCacheDir(Context context, String name) {
        File dir = context.getExternalCacheDir();
        dir = new File(dir != null ? dir : context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * A new jpg file under subdir, or null when the directory cannot be made.
     */
    public static Uri getOutputMediaFileUri(Context context, String subdir) {
        File dir = new File(getDiskDir(context), subdir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        currentPath = file.getAbsolutePath();
        currentUri = Uri.fromFile(file);
        return currentUri;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
