/*
 * Hosts the feed list and its detail screens in one activity by swapping fragments in a single
 * container instead of starting new activities. Requests arrive as sticky FeedListEvent posts on
 * the main thread. onFeedListEvent dispatches on the event's code to a replace method. That method
 * builds a new fragment from the event's Intent, passes it to switchFragment, records the screen
 * code in method and pauses the list. The dislike screens are instead shown as dialogs over the
 * list. Back returns to the list whenever method is not 0, and leaves the activity only from the
 * list.
 */
package com.hs.feed.ui;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalnenor.activities.CloverWebViewFragment;
import com.zalnenor.activities.details.AppDetailsFragment;
import com.zalnenor.activities.details.AppDetailsWebFragment;
import com.github.library.KLog;
import com.hs.feed.base.BaseActivity;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.lib.R;
import com.hs.feed.model.event.FeedListEvent;
import com.hs.feed.ui.activity.ChannelFragment;
import com.hs.feed.ui.activity.DislikeFragment;
import com.hs.feed.ui.activity.DislikeMoreFragment;
import com.hs.feed.ui.fragment.HomeFragment;
import com.hs.feed.ui.fragment.WebViewDetailFragment;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.MemUtils;
import com.hs.feed.utils.UIUtils;
import com.hs.uikit.statusbar.Eyes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 列表页面
 */
public class FeedListActivity extends BaseActivity {

    public static final String TAG = "FeedListActivity";
    public static final String TAG_BIZ_DOT = "[other_report][biz_dot]";

    /**
     * Dialog fragments shown over the list; at most one of them stays showing, because opening
     * either one dismisses the other.
     */
    public DislikeFragment dislikeFragment;
    public DislikeMoreFragment dislikeMoreFragment;
    /**
     * Created once by replaceList and kept for the life of the activity: it is hidden, shown,
     * paused and resumed but never removed here, and it is the target fragment of both dislike
     * dialogs.
     */
    public HomeFragment homeFragment;

    /**
     * One slot per kind of detail page; each replace method removes the previous instance of its
     * kind before it builds a new one.
     */
    public WebViewDetailFragment mWebViewDetailFragment;
    public CloverWebViewFragment mCloverWebViewFragment;
    public ChannelFragment mChannelFragment;
    /**
     * The fragment last passed to switchFragment, which hides or removes it on the next switch;
     * the dislike dialogs never become current.
     */
    public Fragment currentFragment;
    public AppDetailsFragment mAppDetailsFragment;
    public AppDetailsWebFragment mAppDetailsWebFragment;

    /**
     * Set by each replace method; onKeyDown and onBackPressed compare it with 0 to decide whether
     * back returns to the list.
     */
    public int method = 0;
    //0:列表页    1:新闻落地页   2:广告落地页    3: 频道详情页    4:不喜欢单选    5: 不喜欢多选
    // 6:应用详情页 7:应用详情网页
    public long startTime;

    @Override
    public int provideContentViewId() {
        // Start of the visit measured by getDurationTime and reported from onDestroy.
        startTime = System.currentTimeMillis();
        // Lets this screen appear over the lock screen and switch the display on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Paired with rmActivity in onDestroy.
        addActivity();
        return R.layout.feed_activity_feed;
    }

    /**
     * Milliseconds since provideContentViewId; abs keeps the value non-negative if the system
     * clock was set back during the visit.
     */
    private long getDurationTime() {
        return Math.abs(System.currentTimeMillis() - startTime);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isSetTheme() {
        // True from API 23 on, since LOLLIPOP_MR1 is API 22.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? true : false;
    }

    /**
     * Removes any earlier news fragment so that a new one is built from this Intent's url, item_id
     * and other extras, with position defaulting to -1 when it is missing; the list is paused
     * while the page shows.
     */
    private void replacceNewsAc(Intent intent) {
        if (mWebViewDetailFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mWebViewDetailFragment).commitAllowingStateLoss();
            mWebViewDetailFragment = null;
        }
        mWebViewDetailFragment = WebViewDetailFragment.newInstance(intent.getStringExtra("url"),
                intent.getStringExtra("item_id"), intent.getStringExtra("req_id"),
                intent.getIntExtra("position", -1),
                (intent.getStringExtra("channel")),
                intent.getStringExtra("title"), intent.getStringExtra("exp_ids"),
                intent.getStringExtra("bid"), intent.getStringExtra("from"));
        switchFragment(mWebViewDetailFragment);
        method = 1;
        if (homeFragment != null) {
            homeFragment.pause();
        }
    }

    /**
     * Same steps as replacceNewsAc for the ad page, except that the whole Intent is handed to the
     * fragment.
     */
    private void replaceAdAc(Intent intent) {
        if (mCloverWebViewFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mCloverWebViewFragment).commitAllowingStateLoss();
            mCloverWebViewFragment = null;
        }
        mCloverWebViewFragment = CloverWebViewFragment.newInstance(intent);
        switchFragment(mCloverWebViewFragment);
        method = 2;
        if (homeFragment != null) {
            homeFragment.pause();
        }
    }

    /**
     * Same steps as replaceAdAc for the app details page.
     */
    private void replaceAppDetailAc(Intent intent) {
        if (mAppDetailsFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mAppDetailsFragment).commitAllowingStateLoss();
            mAppDetailsFragment = null;
        }
        mAppDetailsFragment = AppDetailsFragment.newInstance(intent);
        switchFragment(mAppDetailsFragment);
        method = 6;
        if (homeFragment != null) {
            homeFragment.pause();
        }
    }

    /**
     * Same steps as replaceAdAc for the app details web page.
     */
    private void replaceAppDetailWebAc(Intent intent) {
        if (mAppDetailsWebFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mAppDetailsWebFragment).commitAllowingStateLoss();
            mAppDetailsWebFragment = null;
        }
        mAppDetailsWebFragment = AppDetailsWebFragment.newInstance(intent);
        switchFragment(mAppDetailsWebFragment);
        method = 7;
        if (homeFragment != null) {
            homeFragment.pause();
        }
    }

    /**
     * Same steps as replaceAdAc for the channel page.
     */
    private void replaceChnanel(Intent intent) {
        if (mChannelFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mChannelFragment).commitAllowingStateLoss();
            mChannelFragment = null;
        }
        mChannelFragment = ChannelFragment.newInstance(intent);
        switchFragment(mChannelFragment);
        method = 3;
        if (homeFragment != null) {
            homeFragment.pause();
        }
    }

    /**
     * Dismisses the multi-choice dialog, then shows the single-choice one with the list as target
     * and request code 0. It bypasses switchFragment, so currentFragment stays the list and the
     * list is not paused.
     */
    private void replaceDislike(Intent intent) {
        if (dislikeFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(dislikeFragment).commitAllowingStateLoss();
            dislikeFragment = null;
        }
        if (dislikeMoreFragment != null) {
            dislikeMoreFragment.dismiss();
        }
        dislikeFragment = DislikeFragment.newInstance(intent);
        dislikeFragment.setTargetFragment(homeFragment, 0);
        dislikeFragment.show(getSupportFragmentManager(), dislikeFragment.getClass().getName());
        method = 4;
    }

    /**
     * Mirror of replaceDislike for the multi-choice dialog, with request code 1.
     */
    private void replaceDislikeMore(Intent intent) {
        if (dislikeMoreFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(dislikeMoreFragment).commitAllowingStateLoss();
            dislikeMoreFragment = null;
        }
        if (dislikeFragment != null) {
            dislikeFragment.dismiss();
        }

        dislikeMoreFragment = DislikeMoreFragment.newInstance(intent);
        dislikeMoreFragment.setTargetFragment(homeFragment, 1);
        dislikeMoreFragment.show(getSupportFragmentManager(), dislikeMoreFragment.getClass().getName());
        method = 5;
    }

    /**
     * On the first call, from initView, currentFragment is null, so switchFragment only adds the
     * list; later calls find it already added and simply show it again.
     */
    private void replaceList() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (dislikeMoreFragment != null) {
            dislikeMoreFragment.dismiss();
        }
        if (dislikeFragment != null) {
            dislikeFragment.dismiss();
        }
        if (homeFragment != null) {
            homeFragment.resume();
        }
        switchFragment(homeFragment);
        method = 0;
    }

    /**
     * A fragment that is not yet added is added on top of the hidden current one. An added
     * fragment is shown; the current one is hidden when both are the list, and otherwise removed.
     * For example, opening news adds news and hides the list, and back then removes news and shows
     * the list. If anything throws, it is logged and currentFragment keeps its old value.
     */
    private void switchFragment(Fragment fragment) {
        try {
            FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                if (currentFragment != null) {
                    localFragmentTransaction.hide(currentFragment);
                }

                localFragmentTransaction.add(R.id.fragmentContainer, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
            } else {
                if (currentFragment != null && (
                        (currentFragment instanceof HomeFragment) && (fragment instanceof HomeFragment))) {
                    localFragmentTransaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
                } else {

                    if (currentFragment != null) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.remove(currentFragment).commitAllowingStateLoss();
                    }
                    localFragmentTransaction.show(fragment).commitAllowingStateLoss();
                }
            }
            currentFragment = fragment;
        } catch (Throwable th) {
            KLog.e(TAG, "switchFragment", th);
        }
    }

    @Override
    public void initView() {
        // Sizes the status-bar spacer to the device's status bar height.
        findViewById(R.id.title_status_bar_height).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Eyes.getStatusBarHeight(getApplicationContext())));

        Intent intent = getIntent();
        // onlyActivity defaults to true when the extra is absent; without an intent the flag is
        // left untouched.
        if (intent != null) {
            MemUtils.setIsOnlyActivty(intent.getBooleanExtra("onlyActivity", true));
        }
        UIUtils.setActivity(this);
        // Registered after replaceList, so a sticky event posted earlier is delivered once this
        // screen exists, and its screen is not replaced by the list.
        replaceList();
        registerEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On any non-list screen, back is consumed here and returns to the list; from the list it
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && method != 0) {
            replaceList();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        if (method != 0) {
            replaceList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rmActivity();
        UIUtils.setActivity(null);

        // Matches registerEventBus in initView.
        unregisterEventBus(this);

        // Reports the visit length from getDurationTime together with the current exp ids.
        BCNewsReportHelper.getInstance().reportAction("37", "", "", MemUtils.getExp_ids(), "", "", getDurationTime());
        if (mWebViewDetailFragment != null) {
            mWebViewDetailFragment = null;
        }
        if (mCloverWebViewFragment != null) {
            mCloverWebViewFragment = null;
        }

        if (mChannelFragment != null) {
            mChannelFragment = null;
        }
    }

    /**
     * EventBus 跳转入口
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFeedListEvent(FeedListEvent event) {
        // Runs on the main thread because it changes fragments.
        KLog.i("onFeedListEvent");

        Intent intent = event.getIntent();
        // This local shadows the field: the switch reads the event's code, and each replace method
        // sets the field.
        int method = event.getMethod();
        switch (method) {
            case FeedListEvent.METHOD_START_NEWS_AC:
                replacceNewsAc(intent);
                break;
            case FeedListEvent.METHOD_START_AD_AC:
                replaceAdAc(intent);
                break;
            case FeedListEvent.METHOD_START_CHANNEL_AC:
                replaceChnanel(intent);
                break;
            case FeedListEvent.METHOD_START_DISLIKE:
                replaceDislike(intent);
                break;
            case FeedListEvent.METHOD_START_DISLIKE_MORE:
                replaceDislikeMore(intent);
                break;
            case FeedListEvent.METHOD_START_AD_APP_AC:
                replaceAppDetailAc(intent);
                break;
            case FeedListEvent.METHOD_START_AD_WEB_APP_AC:
                replaceAppDetailWebAc(intent);
                break;
            default:
                // Unknown codes are only logged, so the current screen and the method field stay
                // as they are.
                KLog.i("onFeedListEvent error method: " + method);
                break;
        }
    }


}
