/*
 * Decrypts DES/CBC/PKCS5 bytes to a UTF-8 string, using the key string's UTF-8 bytes as both the
 * DES key and the IV. Null input or any failure returns null.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {

    public static final String ALGORITHM  = "DES";
    public static final String CHARSET    = "UTF-8";
    public static final String CIPHER_KEY = "DES/CBC/PKCS5Padding";


    public static String decrypt(byte[] encryptText, String key) {
        if (encryptText == null) {
            return null;
        }

        try {
            // Gets Key.
            DESKeySpec    desKeySpec    = new DESKeySpec(key.getBytes(CHARSET));
            SecretKey     secretKey     = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(desKeySpec);
            IvParameterSpec mIvParameterSpec = new IvParameterSpec(key.getBytes(CHARSET));

            // Do decode.
            Cipher cipher = Cipher.getInstance(CIPHER_KEY);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, mIvParameterSpec);
            byte[] datas = cipher.doFinal(encryptText);
            return new String(datas, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
