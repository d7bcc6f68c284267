/*
 * Maps numeric loader error codes to fixed English messages in a static table that is filled on
 * first use, and returns "unknown error" for any code the table lacks.
 */
package com.bc.loader.code;

import android.util.SparseArray;

public class ErrorMessages {
    public static SparseArray<String> messages;

    public static String getMessage(int code) {
        initMessages();
        if (null != messages && messages.indexOfKey(code) >= 0) {
            return messages.get(code);
        }
        return "unknown error";
    }

    public static void initMessages() {
        // The table is built once; later calls find it non-null and leave it unchanged.
        if (messages == null) {
            messages = new SparseArray<>();
            messages.put(1001, "request time out");
            messages.put(1002, "no ad fill");
            messages.put(1003, "load image failed");
            messages.put(1004, "activity is destroyed");
            messages.put(1005, "container not visibility");
            messages.put(1006, "container width or height invalid");
        }
    }
}
