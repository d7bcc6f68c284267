/*
 * Routes clicks on the add-favorites screen by view id: one id opens folder selection for a
 * result, back hides the keyboard and closes the screen, and the title's right button saves the
 * favorite. A click whose id matches no case does nothing.
 */
package app.browser.listeners;

import android.content.Intent;
import android.view.View;

import com.bc.datalayer.R;
import com.lornelio.browser.activity.AddFavoritesActivity;
import com.lornelio.browser.activity.MoveFavoritesActivity;

import app.browser.base.util.InputMethodUtils;

public class AddFavoritesClickListener implements View.OnClickListener {

    public final AddFavoritesActivity activity;

    public AddFavoritesClickListener(AddFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.quqi.browser.R.id.a28: {
                Intent intent = new Intent(activity, MoveFavoritesActivity.class);
                intent.setAction("action.type_select");
                // The default_checked extra carries the current record's parent, or 0 when
                // getRecord returns null.
                intent.putExtra("default_checked",
                        AddFavoritesActivity.getRecord(activity) != null ?
                                AddFavoritesActivity.getRecord(activity).getParent() : 0);
                // The request code lets the activity recognise this selection when its result
                // comes back.
                activity.startActivityForResult(intent, AddFavoritesActivity.REQUEST_PARENT_SELECT);
                break;
            }
            case R.id.back: {
                // The keyboard is hidden while the activity is still running, and only then is it
                // finished.
                InputMethodUtils.hideSoftInput(activity);
                activity.finish();
                break;
            }
            case R.id.title_right_button: {
                AddFavoritesActivity.callSaveFavorite(activity);
                break;
            }
        }
    }
}
