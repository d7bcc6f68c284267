/*
 * Converts between bytes and megabytes at 1048576 bytes per megabyte.
 */
package com.zalnenor.activities.details.utils;

public class UnitUtils {
    public static final long UNIT_LONG = 1024 * 1024;
    public static final double UNIT_DOUBLE = 1024 * 1024.0;

    /**
     * unit 1MB = 1048576Byte
     */
    public static double unitByteToM(long size) {
        return (size / UNIT_DOUBLE);
    }

    /**
     * unit 1MB = 1048576Byte
     */
    public static long unitMToByte(int size) {
        // The int is widened to long before multiplying, so 5 gives 5242880 without int overflow.
        return (size * UNIT_LONG);
    }
}
