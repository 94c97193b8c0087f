/*
 * Static entry point that creates one shared DecryptCache on first use and falls back to the given
 * path whenever decryption cannot run.
 */
package app.crypt;

import android.content.Context;
import android.text.TextUtils;

import app.support.log.report.ErrorLogger;

public class PathDecryptor {
    private static DecryptCache	cache =null;

    private static void initCache(Context context){
        if(cache ==null){
            cache =new DecryptCache(context);
        }
    }

    public static String decryptPath(Context context ,String filePath, String password) {
        initCache(context.getApplicationContext());
        try {
            // An empty password or any exception returns the original path, so callers always get
            // a path back.
            if(TextUtils.isEmpty(password)){
                ErrorLogger.log(new Throwable("decryptedPath方法password为空"));
                return filePath;
            }
         return cache.decryptFile(filePath,password);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return filePath;
        }

    }
}
