/*
 * Runnable that calls DragImageView.moveTo on the mover's drag view with four coordinates; the
 * array must hold at least four entries, which are read in order from 0 to 3.
 */
package app.browser.ui;

import com.lornelio.browser.view.DragImageView;

public class DragImageMoveTask implements Runnable {
    public final DragImageView.Mover owner;
    public final Integer[] coordinates;

    public DragImageMoveTask(DragImageView.Mover owner, Integer[] coordinates) {
        this.owner = owner;
        this.coordinates = coordinates;
    }

    @Override
    public void run() {
        DragImageView.moveTo(owner.dragView, coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
    }
}
