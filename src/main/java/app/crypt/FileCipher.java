/*
 * Decrypts an encrypted header file and writes the result over the start of a target file. The
 * cipher is built from the key holder's transformation, key and IV. Checked exceptions are logged
 * and rethrown unchecked, and both files are closed in every case.
 */
package app.crypt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import app.support.log.report.ErrorLogger;

public class FileCipher extends CryptoBase{

    /**
     * Created once per FileCipher from the password, and it supplies every cipher parameter.
     */
    final DesKeyHolder keyHolder;
    public FileCipher(String keyString) {
        keyHolder = new DesKeyHolder(keyString);
    }
    /**
     * 解密
     */
    public void decryptToFile(File dist,File src){
        Cipher cipher;
        RandomAccessFile de = null;
        RandomAccessFile en = null;
        try {
            cipher = Cipher.getInstance(keyHolder.getTransformation());
            // getBytes() uses the platform default charset to turn the IV text into bytes.
            IvParameterSpec iv = new IvParameterSpec(keyHolder.getIv().getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyHolder.getKey(), iv);
            en = new RandomAccessFile(src, "r");
            // "rw" does not truncate, so writing at offset 0 replaces only as many bytes as were
            // decrypted and keeps the rest of dist.
            de = new RandomAccessFile(dist, "rw");

            // 从b的起始处开始写入数据
            byte[] b = new byte[(int) src.length()];
            en.read(b);
            b = cipher.doFinal(b);
            de.write(b, 0, b.length);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            ErrorLogger.log(e);
            throw new IllegalArgumentException(e);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            ErrorLogger.log(e);
            throw new IllegalArgumentException(e);
        } catch (FileNotFoundException e) {
            ErrorLogger.log(e);
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            ErrorLogger.log(e);
            throw new IllegalArgumentException(e);
        } catch (IllegalBlockSizeException e) {
            ErrorLogger.log(e);
            throw new IllegalArgumentException(e);
        } catch (BadPaddingException e) {
            ErrorLogger.log(e);
            throw new IllegalArgumentException(e);
        } finally {
            try {
                if(en != null) {
                    en.close();
                }
                if(de != null) {
                    de.close();
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
                e.printStackTrace();
            }
        }
    }

}
