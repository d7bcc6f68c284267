/*
 * Declares an animation that is sized and given bitmaps through prepare, then asked for a list of
 * elements per call to nextFrame, with a listener for its end.
 */
package com.bc.superlike;

import java.util.List;

public interface AnimationFrame {
    int getType();

    void setAnimationEndListener(AnimationEndListener listener);

    void prepare(int width, int height,BitmapProvider.Provider provider);

    void reset();

    boolean isRunning();

    List<Element> nextFrame(long framePerSec);

    boolean onlyOne();
}
