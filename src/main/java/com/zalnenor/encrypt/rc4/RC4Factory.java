/*
 * Wraps a string key's default-charset bytes in a new RC4JavaxImpl.
 */
package com.zalnenor.encrypt.rc4;

public class RC4Factory {
    public static IRC4 create(String key) {
        return new RC4JavaxImpl(key.getBytes());
    }
}
