package app.core.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.secure.util.AppUtils;

/**
 * File helpers of the book file format (app/crypt).
 */
public class BookFiles {

    /**
     * The stored name of a book file or name: the lowercase hex MD5 of the UTF-8 text. An
     * encrypted file "bg.jpg" is kept as md5Name("bg.jpg"), its head as
     * md5Name(md5Name("bg.jpg") + ".acf").
     */
    public static String md5Name(String name) throws IOException {
        return AppUtils.md5Hex(name.getBytes("UTF-8"));
    }

    /**
     * Copies src over dst; false when either cannot be read or written.
     */
    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
