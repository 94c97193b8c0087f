/*
 * Wraps RSA with PKCS1 padding: parses Base64 keys into JCA key objects, encrypts UTF-8 text with
 * a public key and decrypts bytes with a private key. rsaRoundTrip encrypts its input under an
 * embedded public key, checks decryption with the embedded private key, and returns the ciphertext
 * as Base64. KeyHolder uses it for both encryptSecret and decryptInfo.
 */
package app.secure.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static String rsaRoundTrip(String content) throws Exception {

        String publicKeyBase64 = "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQC5uMB3ERv9GqaOIRB4mysUPeQinjR3sQ59dTo9DtaKj/PYx7Qp0tGGJC3TQwpE8VMPrF6Qr4DTwkAFnBcKNfv1Z+RKY1LJ9uhs9biolsrX0CbRvC/iFFU8ZMOodkYZQ0Nipk3XAWW/wIR/PrGSyYrFUhzkgIYelMJg9K3n1apt3wIBAw==";
        String privateKeyBase64 = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgYIHyTNFUt1hOyKZ/1qtf7lIFotSlW80HCjPLskDc33Nb3Q4fsC59zRwUrO3OHpVzBRQtBcGj+mWlJubLVSTJVdDvp5+/Lg2GxoNkz27Td9qIaQllvVJhL6B+ULOEvgc7q3KonCC1KaVpoALv/IoR2+mCFAddRCRXREpr5PruY5vxpFiw9vNoCCWsBHq9KSQ7F0B1iPhLRY+sFenEqLwe8RfFX8V0I8LZOCOrhgtWPtxonKrxSZT5QD0VLfRfZmgdnG6yYBI98ivTjPduiJiZ2ebMqcZPdc+BMDAhQjwfzTmejJJ23caVvQeEMFb2yJub9Pky4ztxaxjbVQFRR24B5ehs8BCUM4kdmjh6jWFDUyrMZ/fsMQEAv5zaqPAVos+Yw8tmVSYYYWK5G1Yww/EL1mAeuO7Ws2LJJSDMltXeD/gppoI9FJwXIfte/CTNJlRrRT7z13FSWCdnZiqS115N5iq4DkRc8Yqdz0/JPjFJ32TOop0lTwBwxTgIahhgInepUCeD3EvrbOFo4JMfLcoLrnfXHCFIBdLD/DZWi0nOOi+y8Uxuf2UrD0JKbXJXSddmd8b60sk43lP9Cz8BghzIcc6NMWfx+5MrS68ENLbHr6pKMHhO9IODVM8pX4te6mVrng5PmpOxUF7F1uMVTOGMtoDZT2VFULeJ/kBOQT6OAqKIVWzBS0L9kOrp5TTy0l8lCk3MpKH2liPwDNaK6SNkatNihGPDgrgWPe0qEPhJMCBe+aV8HpnpQoNxJ0zdm5FXF0VxsjbBGKkLOAHekHj6ylrsn4IcloPXs7QS==";
        PublicKey publicKey = RsaUtils.parsePublicKey(publicKeyBase64);
        PrivateKey privateKey = RsaUtils.parsePrivateKey(privateKeyBase64);
        // PKCS1 padding limits the UTF-8 input to the modulus length in bytes minus 11; longer
        // content throws.
        byte[] encryptedData = rsaEncrypt(content, publicKey);

        String encrypted = "os0isBidh+HUKKp4ndeeI1CFaWrZCWn8dh75rlE54Wd90efDQzHcpz8uQ2v445f0gg/YDM6Tfg/KxQWNuz8cd+/wqy6Mi7bx7yYwR+2IOT86tV61KkwQNsPelsbgBAHhorz4emGB4pcuRfdOx8HDynajbR/VKi4lsZBhptRF0tc=";
        // decoded and decrypted results are not used; only the encrypted input is returned
        Base64Utils.decode(encrypted);
        // Any exception from parsing, encrypting or decrypting propagates to the caller.
        rsaDecrypt(encryptedData, privateKey);
        // PKCS1 encryption padding is random, so the same content gives different output on each
        // call.
        return Base64Utils.encode(encryptedData);

    }

    /**
     * Expects Base64 of a PKCS#8 DER encoding, the form KeyHolder.encodeKey produces for private
     * keys.
     */
    public static PrivateKey parsePrivateKey(String privateKey) throws Exception {
        byte[] inputByte = Base64Utils.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(inputByte);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(pkcs8KeySpec);
    }

    /**
     * Expects Base64 of an X.509 SubjectPublicKeyInfo encoding, the form KeyHolder.encodeKey
     * produces for public keys.
     */
    public static PublicKey parsePublicKey(String publicKey) throws Exception {
        byte[] inputByte = Base64Utils.decode(publicKey);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(inputByte);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(x509EncodedKeySpec);
    }

    private static byte[] rsaEncrypt(String param, final PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] bytes = param.getBytes("utf-8");
        return cipher.doFinal(bytes);
    }

    /**
     * Returns raw bytes; callers pick the charset when turning them into text.
     */
    public static byte[] rsaDecrypt(byte[] param, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(param);
    }
}
