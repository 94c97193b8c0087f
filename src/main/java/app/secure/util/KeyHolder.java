/*
 * Generates an RSA key pair and stores both halves as Base64 strings, RSA-encrypts the secret
 * field through RsaUtils' embedded public key, and unwraps payloads. An EncryptInfo holds an
 * RSA-encrypted DES key and a DES-encrypted payload; decryptInfo recovers the key with the given
 * private key and then the text through DesCipher.
 */
package app.secure.util;

import com.media.xinhua.model.entity.EncryptInfo;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;

public class KeyHolder {
    private String privateKeyStr;
    private String publicKeyStr;
    public String secret = "11223344";


    public void generateKeyPair() throws Exception {
        // Without an explicit initialize call, the provider's default RSA key size applies.
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        // 获取密钥对
        KeyPair keyPair = keyPairGen.generateKeyPair();
        //得到私钥
        PrivateKey privateKey = keyPair.getPrivate();

        //得到公钥
        PublicKey publicKey = keyPair.getPublic();
        this.publicKeyStr = encodeKey(publicKey);
        this.privateKeyStr = encodeKey(privateKey);
    }

    public String encryptSecret() {
        String ret = null;
        try {
            ret = RsaUtils.rsaRoundTrip(this.secret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure yields an empty string rather than null.
        return ret == null ? "" : ret;
    }

    public String getPrivateKey() {
        return privateKeyStr;
    }

    public String getPublicKey() {
        return publicKeyStr;
    }

    /**
     * getEncoded gives X.509 form for public keys and PKCS#8 form for private keys, the forms
     * RsaUtils' parse methods accept.
     */
    public static String encodeKey(Key key) throws Exception {
        // 先编码，再Base64编码
        return Base64Utils.encode(key.getEncoded());
    }

    public String decryptInfo(EncryptInfo info, String privateKey) {
        String encryptedKey = info.Key;
        String encryptedInfo = info.Info;
        try {
            byte[] encryptedKeyBytes = Base64Utils.decode(encryptedKey);
            // The recovered key bytes become a String whose first 8 bytes DesCipher uses as the
            // DES key.
            byte[] keyBytes = RsaUtils.rsaDecrypt(encryptedKeyBytes, RsaUtils.parsePrivateKey(privateKey));
            return DesCipher.decryptDes(encryptedInfo, new String(keyBytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null means any step failed: Base64 decoding, RSA unwrapping or DES decryption.
        return null;
    }
}
