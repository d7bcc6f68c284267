package com.bc.event;

/**
 * Holds whether the loader's current ad load has finished (answered, failed or timed out); the
 * splash, banner and native loaders set it. Written from those callers; nothing in the tree
 * reads it yet.
 */
public class ProgressController {

    private static final ProgressController INSTANCE = new ProgressController();

    public volatile boolean loadFinished;

    public static ProgressController getInstance() {
        return INSTANCE;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }
}
