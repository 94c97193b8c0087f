package app.secure.util;

import android.util.Base64;

/**
 * Base64 for keys and cipher texts: encoded without line breaks; decoding skips line breaks and
 * other characters outside the alphabet.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
