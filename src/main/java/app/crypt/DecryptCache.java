/*
 * Turns a requested path into a readable file. A plain file is returned as is. Otherwise the
 * encrypted file beside it is copied into the app's external downloads folder, and its decrypted
 * header is written over the start of that copy. The output name is derived from the encrypted
 * file's path, so later calls reuse the finished copy.
 */
package app.crypt;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.core.io.BookFiles;
import app.support.log.report.ErrorLogger;

class DecryptCache {
    File downloadDir;
    Context appContext;
    public DecryptCache(Context context) {
        appContext =context.getApplicationContext();
        downloadDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if(!downloadDir.exists()) downloadDir.mkdirs();
    }

    public String decryptFile(String srcFilePath, String password) {
        // Locking on the class stops two calls from copying and decrypting into the same output
        // file at once.
        synchronized (DecryptCache.class) {
            File srcFile = new File(srcFilePath);
            if (srcFile.exists() && srcFile.isFile()) {//文件如果存在 返回原始路径
                return srcFilePath;
            }
            FileCipher cipher = new FileCipher(password);
            File folder = srcFile.getParentFile();
            //加密的文件名
            String encodeName = cipher.encodeName(srcFile.getName(), "加密");
            // The encrypted data sits in the requested path's folder, under the name from
            // encodeName with type "加密".
            File encodeFile = new File(folder, encodeName);
            if (encodeFile.exists() && encodeFile.isFile()) {
                String cacheName;
                try {
                    cacheName = BookFiles.md5Name(encodeFile.getAbsolutePath());
                } catch (IOException e) {
                    ErrorLogger.log(e);
                    throw  new IllegalArgumentException(e);
                }
                // The name comes from the encrypted file's absolute path, so one source always
                // maps to one output file.
                File outFile = new File(downloadDir, cacheName);
                // An existing output is returned without checking it. Every failure below deletes
                // the output, so a partial copy is not left for this check to find.
                if (outFile.exists() && outFile.isFile()) {
                    return outFile.getAbsolutePath();
                }
                //copy file 拷贝文件
                if (!BookFiles.copyFile(encodeFile, outFile)) {
                    BookFiles.deleteFile(outFile);
                    throw new IllegalArgumentException("文件拷贝异常！");
                }
                //加密的文件名
                String headName = cipher.encodeHeadName(encodeName);
                File headFile = new File(folder, headName);
                if (headFile.exists() && headFile.isFile()) {
                    try {
                        // Writes the decrypted header over the first bytes of the copy, and the
                        // rest of the copy keeps its copied bytes.
                        cipher.decryptToFile(outFile, headFile);
                    } catch (Exception e) {
                        ErrorLogger.log(new Throwable("obtainDecryptedPath方法捕获encry.decryFile异常Exception e: " + e.toString()));

                        BookFiles.deleteFile(outFile);
                        throw new IllegalArgumentException(e);
                    }
                    return outFile.getAbsolutePath();
                } else {
                    BookFiles.deleteFile(outFile);
                    throw new IllegalArgumentException(srcFilePath + "加密的小文件碎片不存在");
                }
            }
            if (TextUtils.isEmpty(srcFilePath)) {
                throw new IllegalArgumentException(srcFilePath + "未加密的大文件碎片不存在");
            } else {
                // A path containing "DialogButtonConfig" is returned even though neither form of
                // the file exists.
                if (srcFilePath.contains("DialogButtonConfig")) {
                    return srcFilePath;
                }
                throw new IllegalArgumentException(srcFilePath + "未加密的大文件碎片不存在");
            }
        }
    }

}
