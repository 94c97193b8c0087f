/*
 * Extracts every entry of a zip archive into a destination directory using zip4j, decoding entry
 * names as GBK. Extraction runs on the calling thread. The optional listener's onStart and
 * onFinish are posted to the main looper, so they run later on the main thread. An empty path, a
 * missing archive or an invalid archive returns without any callback, and zip4j failures are only
 * printed.
 */
package app.secure.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipExtractor extends BaseTag {

    /**
     * 使用zip4j解压缩zip文件，若文件加密则根据密码解压
     *
     * @param zipFilePath     zip文件路径
     * @param destPath        解压缩到destPath
     * @param password        加密压缩文件的密码
     * @param extractListener 解压缩监听回调
     */
    public void extractZip(final String zipFilePath, final String destPath, final String password,
                           final ExtractCallback extractListener) {

        if ((TextUtils.isEmpty(zipFilePath)) || (TextUtils.isEmpty(destPath))) {
            return;
        }
        if (!(new File(zipFilePath)).exists()) {
            return;
        }
        try {
            final ZipFile zipFile = new ZipFile(zipFilePath);
            zipFile.setFileNameCharset("GBK"); // 设置编码为GBK
            // 检测解压文件是否合法
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("文件不合法!");
            }
            File dstFile = new File(destPath);
            if (!dstFile.exists()) {
                dstFile.mkdirs();
            }
            // 若解压文件有密码，则设置密码
            if (zipFile.isEncrypted() && (!TextUtils.isEmpty(password))) {
                zipFile.setPassword(password.toCharArray());
            }
            if (extractListener != null) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {    // 解压缩文件开始回调
                    @Override
                    public void run() {
                        extractListener.onStart();
                    }
                });
            }
            // The destination directory was created above if needed, so extraction writes into an
            // existing directory.
            zipFile.extractAll(destPath);
            if (extractListener != null) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {    // 解压缩文件结束回调
                    @Override
                    public void run() {
                        File destDir = new File(destPath);
                        // onFinish receives the absolute path of one item in destPath plus a
                        // separator, and is skipped when the directory is empty. File.listFiles
                        // guarantees no order, so with several top-level items, including any that
                        // were there before extraction, the reported path may be any of them.
                        if ((destDir.listFiles() != null) && (destDir.listFiles().length > 0)) {
                            extractListener.onFinish(destDir.listFiles()[0].getAbsolutePath() + File.separator);
                        }
                    }
                });
            }
        } catch (ZipException zipException) {
            zipException.printStackTrace();
        }
    }
}
