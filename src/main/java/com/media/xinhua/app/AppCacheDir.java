package com.media.xinhua.app;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files: book resources and the database under the external files
 * directory, the downloaded update APK under the external cache directory (the FileProvider's
 * "apk" path).
 */
public class AppCacheDir {

    /**
     * Ends with a separator, so a book ID can be appended directly.
     */
    public static String getDirPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
    }

    public static String getCacheDirectory(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }
}
