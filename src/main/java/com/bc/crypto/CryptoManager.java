package com.bc.crypto;

import com.lanvenor.stroke.common.crypto.AesUtils;

import app.common.log.Logger;

/**
 * Encrypts the app-details query's body and decrypts its answer (AES through AesUtils). Written
 * from its caller; the key is not in the tree, so a placeholder of the code's "YOUR_..." kind
 * stands in and the stand-in server must use the same. encrypt gives null and decrypt "" when
 * the cipher fails.
 */
public class CryptoManager {

    private static final String TAG = "CryptoManager";
    private static final String KEY = "YOUR_CRYPTO_KEY_";

    private static final CryptoManager INSTANCE = new CryptoManager();

    public static CryptoManager getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return AesUtils.encrypt(data, KEY);
        } catch (Exception e) {
            Logger.error(TAG, "encrypt: " + e);
            return null;
        }
    }

    public String decrypt(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return new String(AesUtils.decrypt(data, KEY), "UTF-8");
        } catch (Exception e) {
            Logger.error(TAG, "decrypt: " + e);
            return "";
        }
    }
}
