/*
 * Copies each checkbox's new checked state into the owning adapter's checked array.
 */
package app.favorites.adapter;

import android.widget.CompoundButton;

public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
     public final FavoritesAdapter owner;

     public CheckChangeListener(FavoritesAdapter adapter) {
          this.owner = adapter;
     }

     @Override
     public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
          // The button's tag must be an Integer row index inside the array's bounds; a null tag
          // throws when unboxed.
          final int tag = (int) compoundButton.getTag();
          owner.checked[tag] = isChecked;
     }
}
