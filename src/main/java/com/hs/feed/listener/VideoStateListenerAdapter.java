/*
 * Implements every VideoStateListener method with an empty body. A listener can extend it and
 * override only the callbacks it needs, and the rest stay no-ops.
 */
package com.hs.feed.listener;

public class VideoStateListenerAdapter implements VideoStateListener {

    @Override
    public void onPreparing() {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStateNormal() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onStartClick() {

    }

    @Override
    public void onStart() {

    }

    /**
     * The percent is ignored here; a subclass must override this to react to progress.
     */
    @Override
    public void onProgressChanged(int percent) {

    }

    @Override
    public void onTouch() {

    }

    @Override
    public void onStartDismissControlViewTimer() {

    }
}
