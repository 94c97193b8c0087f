/*
 * Forwards path decryption to PathDecryptor, passing XHApplication's instance along with the path
 * and key.
 */
package app.secure.util;

import com.media.xinhua.app.XHApplication;

import app.crypt.PathDecryptor;

public class SecureTextHelper {

    public static String decryptPath(String path, String key) {
        return PathDecryptor.decryptPath(XHApplication.getInstance(), path, key);
    }
}
