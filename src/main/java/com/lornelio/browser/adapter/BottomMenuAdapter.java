/*
 * Fills a bottom menu list with one row per MENU_SETTING constant, in declaration order.
 * onBindViewHolder maps each position to its constant, picks a title string and an icon, and
 * attaches a BottomMenuClickListener built from this adapter and that constant. The night-mode and
 * no-record icons follow the BrowserSettings values read at bind time. The add-collect and refresh
 * icons depend on the bookmarked flag given to the constructor and on night mode.
 */
package com.lornelio.browser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.lornelio.browser.activity.BottomMenuActivity;
import com.quqi.browser.R;

import app.favorites.adapter.BottomMenuClickListener;
import browser.settings.BrowserSettings;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.ViewHolder> {
    public Context context;
    public BottomMenuActivity.MenuListener menuListener;
    /**
     * Set only by the constructor in this class, so the icons show a new bookmark state only after
     * the field changes and the rows are bound again.
     */
    public boolean bookmarked;

    public BottomMenuAdapter(Context context, BottomMenuActivity.MenuListener listener, boolean bookmarked) {
        this.context = context;
        this.menuListener = listener;
        this.bookmarked = bookmarked;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.an, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always the number of enum constants, eight here, so adding a constant adds a row.
        return MENU_SETTING.values().length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int title = 0;
        int iconId = 0;

        // Guards the array lookup, because the position is used directly as the enum ordinal:
        // position 3 becomes MENU_ADD_COLLECT.
        if (position >= 0 && position < MENU_SETTING.values().length) {
            boolean nightMode = BrowserSettings.getInstance().isNightMode();
            final MENU_SETTING menuType = MENU_SETTING.values()[position];
            if (menuType == MENU_SETTING.MENU_NIGHT_MODE) {
                title = R.string.u1;
                iconId = nightMode ? R.drawable.ab3 : R.drawable.ab2;
            } else if (menuType == MENU_SETTING.MENU_NO_RECORD) {
                title = R.string.u2;
                iconId = BrowserSettings.getInstance().isTracingEnabled() ? R.drawable.ab5 : R.drawable.ab4;
            } else if (menuType == MENU_SETTING.MENU_COLLECT_HISTORY) {
                title = R.string.om;
                iconId = R.drawable.aay;
            } else if (menuType == MENU_SETTING.MENU_ADD_COLLECT) {
                title = R.string.tv;
                // A bookmarked page gets separate night and day icons, while an unbookmarked one
                // uses the same icon in both modes.
                iconId = bookmarked ? (nightMode ? R.drawable.aax : R.drawable.aaw) : R.drawable.aav;
            } else if (menuType == MENU_SETTING.MENU_DOWNLOAD) {
                title = R.string.ty;
                iconId = R.drawable.ab0;
            } else if (menuType == MENU_SETTING.MENU_REFRESH) {
                title = R.string.u4;
                iconId = bookmarked ? (nightMode ? R.drawable.ab8 : R.drawable.ab7) : R.drawable.ab6;
            } else if (menuType == MENU_SETTING.MENU_BASE_SETTING) {
                title = R.string.u5;
                iconId = R.drawable.ab9;
            } else if (menuType == MENU_SETTING.MENU_EXIT) {
                title = R.string.tz;
                iconId = R.drawable.ab1;
            }
            // All eight constants are matched above, so title and iconId are never left at 0 for a
            // position inside the range.
            holder.title.setText(title);
            holder.icon.setImageDrawable(context.getDrawable(iconId));
            holder.itemView.setOnClickListener(new BottomMenuClickListener(this, menuType));
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(butterknife.R.id.title);
            icon = itemView.findViewById(org.litepal.R.id.image);
        }
    }

    /**
     * Declaration order is the on-screen order because rows are looked up by ordinal, so
     * reordering the constants reorders the menu.
     */
    public enum MENU_SETTING {
        MENU_NIGHT_MODE,    //夜间模式
        MENU_NO_RECORD,     //无痕模式
        MENU_COLLECT_HISTORY,  //收藏历史
        MENU_ADD_COLLECT,       //添加收藏
        MENU_DOWNLOAD,          //下载
        MENU_REFRESH,           //刷新
        MENU_BASE_SETTING,      //基本设置
        MENU_EXIT               //退出
    }
}
