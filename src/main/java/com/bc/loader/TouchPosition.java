package com.bc.loader;

/**
 * Where a click on an ad went down and up (view or screen coordinates), passed with the click
 * to AdInfo.onAdClicked and reported with it.
 */
public class TouchPosition {
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    public TouchPosition() {
    }

    public TouchPosition(int downX, int downY, int upX, int upY) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }
}
