/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 through Base64Utils. Both methods derive the key and the IV the same way, so text
 * produced by encryptDes decrypts with decryptDes under the same key string.
 */
package app.secure.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密工具类
 */

public class DesCipher {
    public static String decryptDes(String cipherText, String key) throws Exception {
        Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of the key's default-charset encoding and throws
        // InvalidKeyException if there are fewer.
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // The IV must match the one in encryptDes byte for byte, or decryption fails or yields
        // garbage.
        IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
        byte[] cipherBytes = Base64Utils.decode(cipherText);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
        byte[] plainText = cipher.doFinal(cipherBytes);
        // Uses the platform default charset, matching how encryptDes encodes the plaintext.
        return new String(plainText);
    }

    public static String encryptDes(String plainText, String key) throws Exception {

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);

        // plainText.getBytes uses the default charset, the counterpart of the decoding in
        // decryptDes.
        byte[] cipherBytes = cipher.doFinal(plainText.getBytes());
        System.out.println(new String(cipherBytes) + "----" + Base64Utils.encode(cipherBytes));
        return Base64Utils.encode(cipherBytes);
    }
}
