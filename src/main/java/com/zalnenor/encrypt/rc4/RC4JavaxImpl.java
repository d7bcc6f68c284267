package com.zalnenor.encrypt.rc4;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 through javax.crypto, as RC4Factory.create hands it out. RC4 is symmetric, so encrypt and
 * decrypt do the same; a failure gives null. The Base64 forms use Base64.NO_WRAP (a guess).
 */
public class RC4JavaxImpl implements IRC4 {

    private final SecretKeySpec key;

    public RC4JavaxImpl(byte[] key) {
        this.key = new SecretKeySpec(key, "RC4");
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, data);
    }

    @Override
    public String encryptToBase64(String data) {
        byte[] result = encrypt(data.getBytes(StandardCharsets.UTF_8));
        return result == null ? null : Base64.encodeToString(result, Base64.NO_WRAP);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, data);
    }

    @Override
    public String decryptFromBase64(String data) {
        byte[] result = decrypt(Base64.decode(data, Base64.NO_WRAP));
        return result == null ? null : new String(result, StandardCharsets.UTF_8);
    }

    private byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
