/*
 * Encrypts UTF-8 text with AES (ECB mode, PKCS5 padding), keyed directly by the secret's bytes,
 * and returns either the raw ciphertext or its Base64 text.
 */
package app.secure.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 *  AES加密工具类
 */

public class AesCipher {
	public static String toBase64(byte[] input){
		// Base64.DEFAULT wraps the output in lines and ends it with a newline.
		return Base64.encodeToString(input, Base64.DEFAULT);
	}

	public static byte[] encryptAes(String content, String secret) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		kgen.init(128);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The secret's default-charset bytes are the key itself, so they must number 16, 24 or 32
		// or init throws InvalidKeyException.
		SecretKeySpec skey = new SecretKeySpec(secret.getBytes(), "AES");
		cipher.init(Cipher.ENCRYPT_MODE, skey);
		byte[] byteContent = content.getBytes("utf-8");
		return cipher.doFinal(byteContent);
	}

    public static String encryptAesToBase64(String content, String secret) throws Exception {
        return toBase64(encryptAes(content, secret));
    }
}
