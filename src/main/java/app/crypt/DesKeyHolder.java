/*
 * Builds a DES secret key from a string at construction and exposes it with a CBC/PKCS5
 * transformation and a fixed eight-character IV, so callers can set up a matching cipher.
 */
package app.crypt;

import java.security.Key;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesKeyHolder extends CryptoBase{
    /** The key. */
    private Key key;
    /** The algorithm. */
    private final String algorithm = "DES";
    /** The transformation. */
    private final String transformation = "DES/CBC/PKCS5Padding";

    private final String keyString,iv;
    public DesKeyHolder(String keyString) {
        this.keyString = keyString;
        iv = getDefaultIv();
        initKey(this.keyString);
    }

    public String getIv(){
        return iv;
    }
    public void initKey(String constantKey) {
        try {
            // DESKeySpec reads the first eight bytes of the string in the platform default
            // encoding; shorter input fails, and that failure is rethrown unchecked below.
            DESKeySpec desKeySpec = new DESKeySpec(constantKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
            key = keyFactory.generateSecret(desKeySpec);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing DESEncry class. Cause: " + e);
        }
    }
    public Key getKey(){
        return key ;
    }
    public String getTransformation() {
        return transformation;
    }

    /**
     * Returns the same constant on every call; the constructor stores it as this holder's IV.
     */
    public String getDefaultIv(){
        return "12345678";
    }

}
