package com.zalnenor.loader;

import com.bc.loader.TouchPosition;

/**
 * Where a click on an ad went down and up; the feed loader's name for the browser loader's
 * TouchPosition, which holds the coordinates and their setters.
 */
public class ClickInfo extends TouchPosition {

    public ClickInfo() {
    }

    public ClickInfo(int downX, int downY, int upX, int upY) {
        super(downX, downY, upX, upY);
    }
}
