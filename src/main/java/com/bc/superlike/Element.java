/*
 * Declares a drawable item with a bitmap and an x and y position, updated through evaluate.
 */
package com.bc.superlike;

import android.graphics.Bitmap;

public interface Element {
    Bitmap getBitmap();
    void evaluate(int x, int y,double allDoneProcess);
    int getX();
    int getY();
}
