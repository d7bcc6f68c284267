/*
 * Shows the signed-in user's profile page and links to that user's likes, comments, feedback and
 * settings. onCreate inflates the layout and initView binds the views, wires the click rows and
 * fills the nickname and avatar from the session's current user. initView also registers the
 * activity as the session's user-info listener, so later onUserInfo calls refresh the same two
 * views on the UI thread. onDestroy clears that listener, and onLogout closes the screen.
 * onThemeChanged repaints every bound view with either a dark or a light resource.
 */
package com.lornelio.browser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.account.datalayer.model.UserInfo;
import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.joke.activity.CommentActivity;
import com.lornelio.browser.joke.activity.LikeActivity;
import com.quqi.browser.R;

import app.user.AccountSession;
import com.bc.image.ImageLoader;
import app.theme.ThemeManager;
import app.common.ui.nav.ActivityLauncher;

public class PersonalCenterActivity extends ActivityBase implements View.OnClickListener, AccountSession.UserInfoListener{

    /**
     * These view fields are assigned only in initView, and onThemeChanged uses them without null
     * checks, so they must be bound before any theme change is applied.
     */
    public LinearLayout layoutHeader;
    public ImageView buttonBack;
    public TextView textTitle;
    public LinearLayout layoutFooter;
    public ImageView imageAvatar;
    public TextView textNickname;
    public TextView textLogin;
    public LinearLayout layoutComment;
    public LinearLayout layoutLikeArticle;
    public LinearLayout layoutLikeVideo;
    public RelativeLayout layoutFeedback;
    public RelativeLayout layoutSetting;

    public View dividerTop;
    public View dividerBottom;

    public LinearLayout layoutUser;
    public ImageView iconLike;
    public ImageView iconComment;
    public ImageView iconHistory;

    public TextView textLikeCount;
    public TextView textCommentCount;
    public TextView textHistoryCount;



    public ImageView iconDownload;
    public ImageView iconFavorite;
    public TextView textFavoriteCount;

    public TextView textFollowCount;
    public ImageView iconMore;

    /**
     * Binds views by id before wiring listeners or reading user data; every id given a click
     * listener here is also a case in onClick.
     */
    private void initView() {
        layoutHeader = findViewById(R.id.gp);
        buttonBack = findViewById(R.id.q7);
        textTitle = findViewById(R.id.aab);
        layoutFooter = findViewById(R.id.tc);
        imageAvatar = findViewById(R.id.re);
        textNickname = findViewById(R.id.aah);
        textLogin = findViewById(R.id.a_2);
        layoutComment = findViewById(R.id.tf);
        layoutLikeArticle = findViewById(R.id.te);
        layoutLikeVideo = findViewById(R.id.td);
        layoutFeedback = findViewById(R.id.a06);
        layoutSetting = findViewById(R.id.a07);

        dividerTop = findViewById(R.id.xs);
        dividerBottom = findViewById(R.id.xt);
        layoutUser = findViewById(R.id.ti);
        iconLike = findViewById(R.id.qj);
        iconComment = findViewById(R.id.qf);
        iconHistory = findViewById(R.id.q9);
        textLikeCount = findViewById(R.id.a9_);
        textCommentCount = findViewById(R.id.a97);
        textHistoryCount = findViewById(R.id.a8u);
        iconDownload = findViewById(R.id.qh);
        iconFavorite = findViewById(R.id.r6);
        textFavoriteCount = findViewById(R.id.a98);
        textFollowCount = findViewById(R.id.a_u);
        iconMore = findViewById(R.id.r1);
        // Reads the current user once, synchronously; later changes arrive through onUserInfo
        // instead.
        UserInfo mUserInfo = AccountSession.getInstance(this).getCurrentUserInfo();

        buttonBack.setOnClickListener(this);
        textLogin.setOnClickListener(this);
        layoutComment.setOnClickListener(this);
        layoutLikeArticle.setOnClickListener(this);
        layoutLikeVideo.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);

        // With no user info, the nickname and avatar keep whatever the layout defines.
        if (mUserInfo != null){
            textNickname.setText(mUserInfo.userNickName);
            // Uses the same drawable argument, R.drawable.abo, as onUserInfo, so the first fill
            // and later refreshes load the avatar the same way.
            ImageLoader.loadImage(this, mUserInfo.userHeadUrl, R.drawable.abo, imageAvatar);
        }

        // Registered last, after the views exist, so a callback always finds bound views;
        // onDestroy sets the listener back to null.
        AccountSession.getInstance(this).setUserInfoListener(this);

    }

    /**
     * Each view gets a dark resource when isDarkTheme is true and a light one otherwise; in the
     * light theme the header background and the title, nickname and login texts all use white.
     */
    @Override
    public void onThemeChanged(boolean isDarkTheme, int bgTheme, String themeColor) {
        super.onThemeChanged(isDarkTheme,bgTheme,themeColor);
        layoutHeader.setBackgroundColor(isDarkTheme ? getResources().getColor(R.color.cd): getResources().getColor(com.bc.datalayer.R.color.white));
        buttonBack.setImageDrawable(isDarkTheme ? getResources().getDrawable(R.drawable.abj): getResources().getDrawable(R.drawable.abi));
        textTitle.setTextColor(isDarkTheme ? getResources().getColor(R.color.cu): getResources().getColor(com.bc.datalayer.R.color.white));
        textNickname.setTextColor(isDarkTheme ? getResources().getColor(R.color.cu): getResources().getColor(com.bc.datalayer.R.color.white));
        textLogin.setTextColor(isDarkTheme ? getResources().getColor(R.color.cu): getResources().getColor(com.bc.datalayer.R.color.white));
        textLogin.setBackground(isDarkTheme ? getResources().getDrawable(R.drawable.jl): getResources().getDrawable(R.drawable.jk));
        layoutUser.setBackground(isDarkTheme ? getResources().getDrawable(R.drawable.aby): getResources().getDrawable(R.drawable.abx));

        iconLike.setImageDrawable(isDarkTheme ? getResources().getDrawable(R.drawable.abw): getResources().getDrawable(R.drawable.abv));
        iconComment.setImageDrawable(isDarkTheme ? getResources().getDrawable(R.drawable.abs): getResources().getDrawable(R.drawable.abr));
        iconHistory.setImageDrawable(isDarkTheme ? getResources().getDrawable(R.drawable.abn): getResources().getDrawable(R.drawable.abm));

        // The like, comment and history counts share color co in the dark theme, while the
        // favorite and follow counts use cn; all five use cg in the light theme.
        textLikeCount.setTextColor(isDarkTheme ? getResources().getColor(R.color.co): getResources().getColor(R.color.cg));
        textCommentCount.setTextColor(isDarkTheme ? getResources().getColor(R.color.co): getResources().getColor(R.color.cg));
        textHistoryCount.setTextColor(isDarkTheme ? getResources().getColor(R.color.co): getResources().getColor(R.color.cg));

        iconDownload.setImageDrawable(isDarkTheme ? getResources().getDrawable(R.drawable.abu): getResources().getDrawable(R.drawable.abt));

        iconFavorite.setImageDrawable(isDarkTheme ? getResources().getDrawable(R.drawable.ac0): getResources().getDrawable(R.drawable.abz));
        textFavoriteCount.setTextColor(isDarkTheme ? getResources().getColor(R.color.cn): getResources().getColor(R.color.cg));

        textFollowCount.setTextColor(isDarkTheme ? getResources().getColor(R.color.cn): getResources().getColor(R.color.cg));

        iconMore.setImageDrawable(isDarkTheme ? getResources().getDrawable(R.drawable.abq): getResources().getDrawable(R.drawable.abp));
        dividerTop.setBackgroundColor(isDarkTheme ? getResources().getColor(R.color.ch): getResources().getColor(com.hs.feed.lib.R.color.color_eeeeee));
        dividerBottom.setBackgroundColor(isDarkTheme ? getResources().getColor(R.color.ch): getResources().getColor(com.hs.feed.lib.R.color.color_eeeeee));

        layoutFooter.setBackground(isDarkTheme ? getResources().getDrawable(R.drawable.abl): getResources().getDrawable(R.drawable.abk));

    }



    /**
     * Dispatches on the clicked view's id; ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.q7: {
                finish();
                break;
            }
            case R.id.a06: {
                ActivityLauncher.launch(FeedbackActivity.class);
                break;
            }
            case R.id.te: {
                // The article-like row passes 1 and the video-like row passes 2 to LikeActivity,
                // together with the current dark-theme flag so the opened screen matches this one.
                LikeActivity.start(this, 1, ThemeManager.getInstance().isDarkTheme());
                break;
            }
            case R.id.tf: {
                CommentActivity.start(this, ThemeManager.getInstance().isDarkTheme());
                break;
            }
            case R.id.td: {
                LikeActivity.start(this, 2, ThemeManager.getInstance().isDarkTheme());
                break;
            }
            case R.id.a_2: {
                // Only starts the login flow; this screen changes when the session later calls
                // onUserInfo.
                AccountSession.getInstance(this).startLogin();
                break;
            }
            case R.id.a07: {
                ActivityLauncher.launch(MainSettingActivity.class);
                break;
            }
            default:
                break;
        }
    }



    /**
     * setContentView must run before initView, otherwise the findViewById calls would return null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hu);
        initView();
    }


    /**
     * Ignores a null user and unbound views; the update runs through runOnUiThread because views
     * may only be changed on the UI thread.
     */
    @Override
    public void onUserInfo(final UserInfo userInfo) {
        if (userInfo  != null){
            if (imageAvatar != null && textNickname != null){
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textNickname.setText(userInfo.userNickName);
                        ImageLoader.loadImage(PersonalCenterActivity.this, userInfo.userHeadUrl, R.drawable.abo, imageAvatar);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before destruction so the session no longer calls back into this activity.
        AccountSession.getInstance(this).setUserInfoListener(null);
        super.onDestroy();
    }

    @Override
    public void onLogout() {
        // The isFinishing check avoids calling finish again on a screen that is already closing.
        if (!isFinishing())
            finish();
    }
}
