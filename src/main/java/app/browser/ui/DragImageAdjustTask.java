/*
 * Runnable that calls DragImageView.adjustTo on the adjuster's drag view with four coordinates;
 * the array must hold at least four entries, which are read in order from 0 to 3.
 */
package app.browser.ui;

import com.lornelio.browser.view.DragImageView;

public class DragImageAdjustTask implements Runnable {
    public final DragImageView.Adjuster owner;
    public final Integer[] coordinates;

    public DragImageAdjustTask(DragImageView.Adjuster owner, Integer[] coordinates) {
        this.owner = owner;
        this.coordinates = coordinates;
    }

    @Override
    public void run() {
        DragImageView.adjustTo(owner.dragView, coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
    }
}
