package com.bytedance.sdk.adnet.err;

/**
 * Stand-in for the Pangle SDK's network error (adnet).
 */
public class VAdError extends Exception {

    public VAdError(String message) {
        super(message);
    }

    public VAdError(Throwable cause) {
        super(cause);
    }
}
