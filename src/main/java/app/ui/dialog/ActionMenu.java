package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.theme.ThemeManager;

/**
 * Popup list of actions (long-press menus of pages, bookmarks, history and files). Each item is
 * a text with an action id; a tap closes the menu and hands the id and the menu's payload to
 * the action listener.
 */
public class ActionMenu extends PopupWindow implements View.OnClickListener {

    /** Told which item was tapped, with the payload set on the menu (null when none). */
    public interface ActionListener {
        void onMenuAction(int id, Object payload);
    }

    public Context context;
    public LinearLayout itemContainer;
    public ActionListener actionListener;
    public Object payload;

    public ActionMenu(Context context) {
        super(context);
        this.context = context;
        itemContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.action_menu, null);
        boolean isNight = ThemeManager.getInstance().isDarkTheme();
        itemContainer.setBackgroundColor(context.getResources().getColor(
                isNight ? R.color.action_dialog_bg_night : R.color.action_dialog_bg));
        setContentView(itemContainer);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so back and taps outside close the menu.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Adds an item showing the text titleResId; tapping it reports id. */
    public void addItem(int titleResId, int id) {
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.action_menu_item, itemContainer, false);
        item.setText(titleResId);
        item.setTag(id);
        item.setTextColor(context.getResources().getColor(ThemeManager.getInstance().isDarkTheme()
                ? R.color.action_dialog_text_night : R.color.action_dialog_text));
        item.setOnClickListener(this);
        itemContainer.addView(item);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /** The record the menu acts on; it is the payload handed to the listener. */
    public void setRecord(RecordInfo record) {
        this.payload = record;
    }

    /** Shows the menu with its top left corner at x, y of the screen; context must be an Activity. */
    public void showAt(int x, int y) {
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, x, y);
    }

    /** Shows the menu below the view. */
    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (actionListener != null) {
            actionListener.onMenuAction((Integer) v.getTag(), payload);
        }
    }
}
