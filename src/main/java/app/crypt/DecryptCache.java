package app.crypt;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.core.io.AssetReader;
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
        synchronized (DecryptCache.class) {
            File srcFile = new File(srcFilePath);
            if (srcFile.exists() && srcFile.isFile()) {//文件如果存在 返回原始路径
                return srcFilePath;
            }
            FileCipher cipher = new FileCipher(password);
            File folder = srcFile.getParentFile();
            //文件名 解密
            String encodeName = cipher.decrypt(srcFile.getName(), "加密");
            File encodeFile = new File(folder, encodeName);
            if (encodeFile.exists() && encodeFile.isFile()) {
                String decryed;
                try {
                    decryed = AssetReader.readText(encodeFile.getAbsolutePath());
                } catch (IOException e) {
                    ErrorLogger.log(e);
                    throw  new IllegalArgumentException(e);
                }
                File outFile = new File(downloadDir, decryed);
                if (outFile.exists() && outFile.isFile()) {
                    return outFile.getAbsolutePath();
                }
                //copy file 拷贝文件
                if (!AssetReader.copyFile(encodeFile, outFile)) {
                    AssetReader.deleteFile(outFile);
                    throw new IllegalArgumentException("文件拷贝异常！");
                }
                //文件名 解密
                String encodeName2 = cipher.decryptAcf(encodeName);
                File encodeFile2 = new File(folder, encodeName2);
                if (encodeFile2.exists() && encodeFile2.isFile()) {
                    try {
                        cipher.decryptToFile(outFile, encodeFile2);
                    } catch (Exception e) {
                        ErrorLogger.log(new Throwable("obtainDecryptedPath方法捕获encry.decryFile异常Exception e: " + e.toString()));

                        AssetReader.deleteFile(outFile);
                        throw new IllegalArgumentException(e);
                    }
                    return outFile.getAbsolutePath();
                } else {
                    AssetReader.deleteFile(outFile);
                    throw new IllegalArgumentException(srcFilePath + "加密的小文件碎片不存在");
                }
            }
            if (TextUtils.isEmpty(srcFilePath)) {
                throw new IllegalArgumentException(srcFilePath + "未加密的大文件碎片不存在");
            } else {
                if (srcFilePath.contains("DialogButtonConfig")) {
                    return srcFilePath;
                }
                throw new IllegalArgumentException(srcFilePath + "未加密的大文件碎片不存在");
            }
        }
    }

}
