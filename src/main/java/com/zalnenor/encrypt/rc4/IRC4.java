/*
 * Declares paired encrypt and decrypt operations over byte arrays and strings.
 */
package com.zalnenor.encrypt.rc4;

public interface IRC4 {
    byte[] encrypt(byte data[]);

    String encryptToBase64(String data);

    byte[] decrypt(byte data[]);

    String decryptFromBase64(String data);
}
