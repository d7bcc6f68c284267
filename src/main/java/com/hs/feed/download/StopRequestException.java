/*
 * Checked exception that carries a final status code alongside its message, so the code that stops
 * a request can say which status it ended with.
 */
package com.hs.feed.download;

/**
 * Raised to indicate that the current request should be stopped immediately.
 */
public class StopRequestException extends Exception {
    public static final long serialVersionUID = 1L;

    /**
     * Both constructors set this through the setter; it stays public and can be changed
     * afterwards.
     */
    public int mFinalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        this.setFinalStatus(finalStatus);
    }

    public StopRequestException(int finalStatus, String message, Throwable throwable) {
        super(message, throwable);
        this.setFinalStatus(finalStatus);
    }

    public int getFinalStatus() {
        return mFinalStatus;
    }

    public void setFinalStatus(int mFinalStatus) {
        this.mFinalStatus = mFinalStatus;
    }
}
