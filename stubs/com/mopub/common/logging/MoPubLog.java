package com.mopub.common.logging;

/**
 * Stand-in for the MoPub SDK: the log levels the app picks from.
 */
public class MoPubLog {

    public enum LogLevel {
        DEBUG
    }
}
