/*
 * A menu window pinned to the bottom of the screen, holding a grid of menu items and an account
 * header. The header shows the signed-in user's avatar and nickname, or a login prompt. onCreate
 * places the window, and initViews wires the grid, the close button and the header. The header's
 * clicks set menuItemClicked, open the personal center and finish. onResume dims what is behind
 * the window to 0.3. onPause plays the exit animation and sets the dim to 1.0 only when
 * menuItemClicked is still false.
 */
package com.lornelio.browser.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.account.datalayer.model.AccountInfo;
import com.bc.account.datalayer.model.UserInfo;
import com.lornelio.browser.adapter.BottomMenuAdapter;
import com.lornelio.browser.adapter.GridSpacingItemDecoration;
import com.hs.feed.utils.UIUtils;
import com.quqi.browser.R;

import com.bc.image.ImageLoader;
import app.browser.core.AnalyticsTracker;
import app.browser.core.SingletonHolder;
import app.theme.ThemeManager;
import app.browser.listeners.BottomMenuItemListener;
import app.browser.listeners.BottomMenuLayoutManager;
import app.browser.listeners.BottomMenuScrollListener;
import app.user.AccountSession;

public class BottomMenuActivity extends AppCompatActivity {
    public static final String TAG = "BottomMenuActivity";
    public RecyclerView menuRecyclerView;
    public BottomMenuAdapter menuAdapter;
    /**
     * Set by the avatar and name clicks before finishing, so onPause skips the dismiss animation
     * and dim reset on those paths.
     */
    public boolean menuItemClicked = false;
    public TextView nameView;
    public TextView emptyHintView;
    public ImageView avatarView;
    public CardView cardView;

    /**
     * One decoration instance, added once in initViews; adding it again would apply its spacing
     * twice.
     */
    public GridSpacingItemDecoration spacingDecoration = new GridSpacingItemDecoration(4, 0, 60, false);

    public MenuListener menuListener = new BottomMenuItemListener(this);

    public interface MenuListener {
        public void onMenuSelected(BottomMenuAdapter.MENU_SETTING item);
    }

    private void initViews() {
        menuRecyclerView = findViewById(R.id.sn);
        RecyclerView.LayoutManager layoutManager = new BottomMenuLayoutManager(this, this, 4);
        menuRecyclerView.setLayoutManager(layoutManager);
        menuRecyclerView.addItemDecoration(spacingDecoration);
        // The "showing" extra is passed through to the adapter and defaults to true when the
        // caller leaves it out.
        menuAdapter = new BottomMenuAdapter(BottomMenuActivity.this, menuListener, getIntent().getBooleanExtra("showing", true));
        menuRecyclerView.setAdapter(menuAdapter);
        menuRecyclerView.addOnScrollListener(new BottomMenuScrollListener(this));

        ImageView closeBtn = findViewById(R.id.ik);
        closeBtn.setOnClickListener(v -> finish());
        emptyHintView = findViewById(R.id.a6d);
        nameView = findViewById(R.id.ub);
        // The theme-based colour and background are set here and again in showLoggedOutState;
        // showUserInfo later replaces them for a signed-in user.
        nameView.setTextColor(ThemeManager.getInstance().isDarkTheme() ? Color.parseColor("#6D6D6D") : Color.WHITE);
        nameView.setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? R.drawable.b9 : R.drawable.b8);
        nameView.setOnClickListener(v -> {
            menuItemClicked = true;
            // The label equals the login string only after showLoggedOutState has set it, so a
            // logged-out tap is tracked as a login click and a signed-in tap as a name click.
            if (nameView.getText().equals(getString(R.string.u7))) {
                AnalyticsTracker.trackEvent(BottomMenuActivity.this, "click_menu_login");
            } else {
                AnalyticsTracker.trackEvent(BottomMenuActivity.this, "click_menu_name");
            }
            AccountSession.getInstance(this).openPersonalCenter();
            finish();
        });
        avatarView = findViewById(R.id.bu);
        avatarView.setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? R.drawable.b5 : R.drawable.b4);
        avatarView.setImageResource(ThemeManager.getInstance().isDarkTheme() ? R.drawable.aa8 : R.drawable.aa7);
        avatarView.setOnClickListener(v -> {
            menuItemClicked = true;
            AccountSession.getInstance(BottomMenuActivity.this).openPersonalCenter();
            AnalyticsTracker.trackEvent(BottomMenuActivity.this, "click_menu_photo");
            finish();
        });
        // The user info is shown only when the session is valid and returns non-null user info;
        // every other case falls back to the login prompt.
        if (AccountSession.getInstance(this).isSessionValid()) {
            UserInfo info = AccountSession.getInstance(this).getCurrentUserInfo();
            if (info != null) {
                showUserInfo(info);
            }else{
                showLoggedOutState();
            }
        }else{
            showLoggedOutState();
        }

    }

    private void showLoggedOutState(){
        avatarView.setImageResource(ThemeManager.getInstance().isDarkTheme() ? R.drawable.aa8 : R.drawable.aa7);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        nameView.setText(R.string.u7);
        nameView.setTextColor(ThemeManager.getInstance().isDarkTheme() ? Color.parseColor("#6D6D6D") : Color.WHITE);
        nameView.setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? R.drawable.b9 : R.drawable.b8);
        // In the logged-out state the name view becomes a fixed 50 by 24 dp button that uses the
        // themed background; null layout params leave its size alone.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)nameView.getLayoutParams();
        if(layoutParams != null) {
            layoutParams.width = UIUtils.dip2Px(50);
            layoutParams.height = UIUtils.dip2Px(24);
        }
        emptyHintView.setVisibility(View.VISIBLE);
    }

    private void showUserInfo(UserInfo info){
        // Any exception is swallowed, leaving whatever updates ran before it; the empty-hint view
        // is hidden only when every step succeeds.
        try {
            ImageLoader.display(SingletonHolder.appContext, info.userHeadUrl,
                    ThemeManager.getInstance().isDarkTheme() ? R.drawable.aa8 : R.drawable.aa7,
                    avatarView);
            nameView.setText(info.userNickName);
            nameView.setTextColor(Color.parseColor(ThemeManager.getInstance().isDarkTheme() ? "#6D6D6D" : "#222222"));
            nameView.setBackground(null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)nameView.getLayoutParams();
            if(layoutParams != null) {
                // The fixed size set by showLoggedOutState is undone here, so the nickname can
                // take its natural width and height.
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            emptyHintView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transition is overridden before super.onCreate; a touch outside the window finishes
        // the activity.
        overridePendingTransition(0, R.anim.m);
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.aa);
        Window win = this.getWindow();
        if (null != win) {
            win.setGravity(Gravity.BOTTOM);
            // A transparent background, bottom gravity, full width and content height make the
            // window look like a sheet rising from the screen's lower edge.
            win.setBackgroundDrawable(new ColorDrawable(BottomMenuActivity.this.getResources().getColor(com.hs.feed.lib.R.color.transparent)));
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cardView = findViewById(R.id.f7);
        cardView.setCardBackgroundColor(Color.parseColor(ThemeManager.getInstance().isDarkTheme() ? "#292B36" : "#ffffff"));
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (!menuItemClicked) {
            overridePendingTransition(0, R.anim.n);
            // This runs only when the menu is dismissed without a header tap, for example through
            // close, back or an outside touch.
            setBackgroundDim(1.0f);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The 0.3 dim is applied on every resume, so it comes back after any earlier pause changed
        // it.
        setBackgroundDim(0.3f);
        setBackgroundDim(0.3f);
        super.onResume();
    }

    /**
     * Sets how much the content behind this window is dimmed.
     *
     * @param percent
     */
    public void setBackgroundDim(float percent) {
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // dimAmount takes effect only with FLAG_DIM_BEHIND, which is added right after the
        // attributes are applied; the gravity is set to bottom again at the same time.
        lp.dimAmount = percent;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void showAccountInfo(AccountInfo info) {
        try {
            // This mirrors showUserInfo but takes its data from AccountInfo, and it prints the
            // stack trace of any exception instead of dropping it silently.
            ImageLoader.display(SingletonHolder.appContext, info.getPhotoUrl(),
                    ThemeManager.getInstance().isDarkTheme() ? R.drawable.aa8 : R.drawable.aa7,
                    avatarView);
            nameView.setText(info.getDisplayName());
            nameView.setTextColor(Color.parseColor(ThemeManager.getInstance().isDarkTheme() ? "#6D6D6D" : "#222222"));
            nameView.setBackground(null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)nameView.getLayoutParams();
            if(layoutParams != null) {
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            emptyHintView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
