package app.secure.util;

import com.media.xinhua.app.XHApplication;

import app.crypt.PathDecryptor;

public class SecureTextHelper {

    public static String encryptText(String text, String key) {
        String path = PathDecryptor.decryptPath(XHApplication.getInstance(), text, key);
        return path;
    }
}
