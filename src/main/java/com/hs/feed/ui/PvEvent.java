/*
 * Plain mutable record of one touch gesture's down, up and last-move coordinates, plus a page
 * position and its scroll offset, set field by field with no checks.
 */
package com.hs.feed.ui;

public class PvEvent {

    public float downX;
    public float downY;
    public float upX;
    public float upY;
    public float rawdownX;
    public float rawdownY;
    public float rawupX;
    public float rawupY;
    public float lastMoveX;
    public float lastMoveY;
    public int postion;
    public float positionOffset;
    public int positionOffsetPixels;

    /**
     * Lists every field by name, for logging.
     */
    @Override
    public String toString() {
        return "PvEvent{" +
                "downX=" + downX +
                ", downY=" + downY +
                ", upX=" + upX +
                ", upY=" + upY +
                ", rawdownX=" + rawdownX +
                ", rawdownY=" + rawdownY +
                ", rawupX=" + rawupX +
                ", rawupY=" + rawupY +
                ", lastMoveX=" + lastMoveX +
                ", lastMoveY=" + lastMoveY +
                ", postion=" + postion +
                ", positionOffset=" + positionOffset +
                ", positionOffsetPixels=" + positionOffsetPixels +
                '}';
    }
}
