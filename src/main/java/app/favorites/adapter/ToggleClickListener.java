/*
 * Relays a click on a view to the ToggleButton stored as that view's tag, so the toggle flips as
 * if it had been tapped directly.
 */
package app.favorites.adapter;

import android.view.View;
import android.widget.ToggleButton;

public class ToggleClickListener implements View.OnClickListener {
     public final FavoritesAdapter owner;

     public ToggleClickListener(FavoritesAdapter owner) {
          this.owner = owner;
     }

     @Override
     public void onClick(View view) {
          ((ToggleButton) view.getTag()).performClick();
     }
}
