package com.telleria.library_core.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件工具 / file helpers
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 路径或网址的最后一段 / last path segment of a path or URL, "" when there is none.
     * Example: "http://h/a.apk?v=1" gives "a.apk", "http://h/dir/" gives "".
     */
    public static String getFileName(String path) {
        if (StringUtils.isSpace(path)) return "";
        // A URL's query, fragment and host are not part of its path.
        String p = path.contains("://") ? Uri.parse(path).getPath() : path;
        if (p == null) return "";
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * 文件是否存在 / true when the file is not null and exists
     */
    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 路径转文件 / the file at that path, null for a blank path
     */
    public static File getFileByPath(String filePath) {
        return StringUtils.isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * 应用私有目录 / the app's own folder of that name under getFilesDir(), made when missing
     */
    public static File getPrivateStorageDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("getPrivateStorageDir: cannot create " + dir);
        }
        return dir;
    }

    /**
     * 文件的 content URI / content URI of the file through FileProvider; a null authority means
     * packageName + ".fileprovider"
     */
    public static Uri getFileUri(Context context, String authority, File file) {
        if (authority == null) {
            authority = context.getPackageName() + ".fileprovider";
        }
        return FileProvider.getUriForFile(context, authority, file);
    }
}
