/*
 * Shows an app's details page built from an AppDetails parcel carried in the intent, refreshes it
 * with a background query, and reports user actions and display events to a remote listener whose
 * binder also comes from the intent. onViewCreated reads the binder and the parcel, binds the
 * views, then loadData either queries fresh details on the shared thread pool or builds the page
 * at once. initDetailView builds the page only once, on the query result or on a 3-second timeout,
 * whichever comes first. Screenshot loads can start an automatic download once, on Wi-Fi, unless
 * the user has already clicked the download button. A scroll listener fades a top title in or out
 * as the in-page app name leaves or enters view, and onDestroy sends the total show time and the
 * summed resumed time.
 */
package com.zalnenor.activities.details;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalnenor.activities.details.cache.AdInfoCache;
import com.zalnenor.activities.details.utils.AppActiveUtils;
import com.bc.activities.details.AppDetailQueryHelper;
import com.bc.activities.details.widget.progressButton.ProgressButton;
import com.zalnenor.activities.details.widget.progressButton.ProgressButtonController;
import com.zalnenor.ad.AdInfo;
import com.zalnenor.aidl.AppDetailInterface;
import com.zalnenor.aidl.AppDetails;
import com.zalnenor.aidl.IAdActionListener;
import com.zalnenor.cache.AdCacheManager;
import com.zalnenor.common.GlobalThreadPool;
import app.common.log.Logger;
import com.zalnenor.common.utils.NetworkUtil;
import com.zalnenor.utils.BundleUtils;
import com.github.library.KLog;
import com.hs.feed.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class AppDetailsFragment extends Fragment {
    /**
     * Static, so it is shared by every instance: onViewCreated reads whichever intent the most
     * recent newInstance call stored, not one tied to this fragment.
     */
    public static Intent mIntent = null;
    /**
     * Line limits for the summary text, toggled by the unfold/fold control: 50 lines when unfolded
     * and 2 when folded.
     */
    public static final int TEXT_MAX_LINES_UNFOLD = 50;
    public static final int TEXT_MAX_LINES_FOLD = 2;
    public static final String EXTRA_BINDER_AD_ACTION_LISTENER = "binder_ad_action_listener";
    public static final String TAG = "AppDetailsFragment";

    public Context mActivityContext;
    public long mStartTime;
    public long mResumeTime;
    public long mStartResumeTime;

    public boolean isSummaryUnfold;
    /**
     * Last known visibility of the in-page app name, starting true; the scroll listener animates
     * the top title only when this value flips.
     */
    public boolean mIsVisibleAppName = true;
    /**
     * One-shot gate for the automatic download, set in onCreate and cleared by the first automatic
     * trigger or by any click on the download button.
     */
    public boolean mCanAutoDownload;

    public ImageView mImageAppIcon;
    public TextView mDeveloperTitle;
    public TextView mTextAppName;
    public TextView mTextAppOneWord;
    public TextView mTextAppActive;
    public TextView mTextUnfoldFold;
    public ImageView mImageUnfoldFold;
    public TextView mTextSummaryContent;
    public TextView mTextDeveloperContent;
    public LinearLayout mUnfoldFoldSummary;
    public ProgressButton mAppDownloadProgress;
    public ScrollView mScrollView;
    public LinearLayout mHorizontalLinearLayout;
    public ProgressBar mProgressBar;
    public TextView mTopAppName;

    public AppDetails mAppDetails;

    /**
     * Each entry's uuid is removed from AppDetailInterface in onDestroy.
     */
    public List<AppDetails> recommendApps = new ArrayList<AppDetails>();

    public ExecutorService mThreadPool;

    /**
     * Bound to the main looper, so the timeout and the query callbacks run initDetailView on the
     * UI thread whichever thread posts them.
     */
    public Handler mHandler;

    // App Detail Info Max Chars
    public static final int DETAIL_INFO_MAX_COUNT = 72;

    /**
     * Guards initDetailView so that the timeout path and the query path, whichever finishes
     * second, do not build the page twice.
     */
    public boolean isInitDetailView;

    public static final String TAG_MAIN = "tag_main";
    public static final String TAG_SCREEN_SHOT = "tag_screen_shot";

    // Remote Callback
    public IAdActionListener mAdActionInterface;
    /**
     * Delay in milliseconds before the page is built from the passed-in details even if the detail
     * query has not answered.
     */
    public final int LOAD_DETAIL_TIMEOUT = 3000;

    /**
     * Lock held while the screenshot load callbacks check mCanAutoDownload, so only one of several
     * screenshot loads that finish together starts the automatic download.
     */
    public Object mSysObject = new Object();
    public static final int ANIM_TIME = 800;

    /**
     * Shared animation values for the top title: hiding fades alpha from 1 to 0 and slides it 100
     * px right; showing slides it back from 100 px to 0 while fading in.
     */
    public PropertyValuesHolder propertyGoneT = PropertyValuesHolder.ofFloat("translationX", 0.0f, 100f);
    public PropertyValuesHolder propertyShownT = PropertyValuesHolder.ofFloat("translationX", 100f, 0.0f);
    public PropertyValuesHolder propertyGone = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
    public PropertyValuesHolder propertyShow = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
    public ObjectAnimator animGone;
    public ObjectAnimator animShown;


    public AppDetailsFragment() {
        // Required empty public constructor
        mThreadPool = GlobalThreadPool.getFixedThreadPool();
        mHandler = new Handler(Looper.getMainLooper());
        isInitDetailView = false;
    }

    /**
     * The intent goes into the static mIntent rather than into fragment arguments, so it must be
     * set here before the fragment's view is created.
     */
    public static AppDetailsFragment newInstance(Intent intent) {
        AppDetailsFragment fragment = new AppDetailsFragment();
        mIntent = intent;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mStartTime is the baseline for the show time reported in onDestroy; the auto-download
        // gate is re-armed each time the fragment is created.
        mActivityContext = getActivity();
        mCanAutoDownload = true;
        mStartTime = System.currentTimeMillis();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedad_frg_app_details_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener binder is read first so that every IPC report made later during setup,
        // including showDetailFailed, can reach the remote side.
        handleIntent(mIntent);
        Bundle bundle = mIntent != null ? mIntent.getExtras() : null;
        if (bundle != null) {
            // A Bundle needs the class loader of a custom Parcelable before getParcelable can
            // unparcel it, here AppDetails.
            bundle.setClassLoader(AppDetails.class.getClassLoader());
            mAppDetails = bundle.getParcelable("intent_app_details");
            if (mAppDetails != null) {
                // Views must be bound before initAnim targets mTopAppName and before the progress
                // button is refreshed and data is loaded.
                findViewById(view);
                initAnim();
                refreshAppDownloadProgress();
                loadData();
                AdInfo adInfoCache = AdInfoCache.getInstance().getAdInfo(mAppDetails.getUuid());
                if (null != adInfoCache) {
                    // Marks the cached ad as currently showing its details page; onDestroy resets
                    // this flag to false.
                    adInfoCache.setExtra("current_page_is_detail", true);
                }
            } else {
                Logger.e(TAG, "appDetails is null");
            }
        } else {
            Logger.e(TAG, "bundle is null");
        }
    }

    /**
     * Wraps the remote IAdActionListener binder into a proxy through the AIDL Stub; a failure
     * while reading the binder is swallowed, so the page still works and every IPC report becomes
     * a no-op.
     */
    private void handleIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                Logger.e(TAG, " getExtras == NULL");
                return;
            }
            try {
                IBinder binder = BundleUtils.getBinder(bundle, EXTRA_BINDER_AD_ACTION_LISTENER);
                if (binder != null) {
                    mAdActionInterface = IAdActionListener.Stub.asInterface(binder);
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            Logger.e(TAG, "handleIntent getExtras Exception:" + e);
            return;
        }
    }

    private void findViewById(View view) {
        mImageAppIcon = view.findViewById(R.id.details_app_icon);
        mTextAppName = view.findViewById(R.id.details_app_name);
        mTextAppOneWord = view.findViewById(R.id.details_app_one_word);
        mTextAppActive = view.findViewById(R.id.app_active);
        mTextUnfoldFold = view.findViewById(R.id.text_unfold_fold);
        mImageUnfoldFold = view.findViewById(R.id.image_unfold_fold);
        mTextSummaryContent = view.findViewById(R.id.text_summary_content);
        mDeveloperTitle = view.findViewById(R.id.bcad_developer_title);
        mTextDeveloperContent = view.findViewById(R.id.text_developer_content);
        mUnfoldFoldSummary = view.findViewById(R.id.unfold_fold_summary);
        mAppDownloadProgress = view.findViewById(R.id.details_app_download_progress);
        mScrollView = view.findViewById(R.id.scroll_view_app_details);
        // Hidden until initDetailView has filled in the content, so no half-filled page is shown
        // while the progress bar runs.
        mScrollView.setVisibility(View.INVISIBLE);
        mHorizontalLinearLayout = view.findViewById(R.id.horizontal_ll);
        mProgressBar = view.findViewById(R.id.bcad_id_progress_bar);
        mTopAppName = view.findViewById(R.id.top_app_name);
        view.findViewById(R.id.goback_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void goBack() {
        // Reports click code 3 before triggering the activity's back handling, so the report is
        // sent while the listener is still bound.
        btnClick(3);
        getActivity().onBackPressed();
    }

    /**
     * With no package name the query is skipped and the page is built at once from the details
     * passed in the intent.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(mAppDetails.getPackageName())) {
            loadAppDetails();
        } else {
            initDetailView();
            Logger.e(TAG, "pkgName is null");
        }
    }

    private void loadAppDetails() {
        // Fallback: if the query has not answered after LOAD_DETAIL_TIMEOUT ms, the page is built
        // from the current mAppDetails. For example, if the query answers at 1,200 ms, the page is
        // built then and this call returns early at 3,000 ms; if it answers at 5,000 ms, the page
        // is already built and the new details replace mAppDetails without rebuilding it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDetailView();
            }
        }, LOAD_DETAIL_TIMEOUT);

        // The application context is captured here, before the task runs on the shared pool, so
        // the query holds no reference to the activity.
        final Context applicationContext = mActivityContext.getApplicationContext();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AppDetailQueryHelper querryHelper = new AppDetailQueryHelper(applicationContext);
                querryHelper.queryAppDetails(mAppDetails, new AppDetailQueryHelper.QueryListener() {
                    @Override
                    public void onFailure(String error) {
                        Logger.e(TAG, "loadAppDetails failed, pkgName: " + mAppDetails.getPackageName()
                                + " error msg: " + error);
                        // The result is reported to the remote listener before the page is built
                        // from the details that were already passed in.
                        requestDetailResult(false, error);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initDetailView();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(AppDetails appDetails) {
                        // If the fragment is gone by the time the query answers, the failure is
                        // reported and the new details are dropped instead of being applied.
                        if (mActivityContext == null || isDetached() || !isAdded() || isRemoving()) {
                            Logger.e(TAG, "loadAppDetails activity is invalid");
                            requestDetailResult(false, "loadAppDetails activity is invalid");
                            return;
                        }
                        if (appDetails != null) {
                            mAppDetails = appDetails;
                            requestDetailResult(true, "");
                        } else {
                            requestDetailResult(false, "appDetails is null");
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initDetailView();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A new controller is made for each call and syncs the button with the current download state;
     * onResume calls this again to pick up changes made while the page was away.
     */
    private void refreshAppDownloadProgress() {
        new ProgressButtonController(mActivityContext.getApplicationContext(), mAppDownloadProgress,
                mAppDetails, false).refreshProgressButton();
    }

    private void initDetailView() {
        // Lifecycle check, since this can run from a delayed or posted runnable after the fragment
        // is detached or removed.
        if (mActivityContext == null || isDetached() || !isAdded() || isRemoving()) {
            return;
        }
        if (mAppDetails == null || isInitDetailView) {
            if (mAppDetails == null) {
                showDetailFailed("mAppDetails is null");
            }
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        // The flag is set before the views are built, so any later timeout or query call returns
        // at the guard above.
        isInitDetailView = true;

        initAppContentView();
        initAppIconView();
        initAppActiveView();
        initAppScreenshotView();
        initProgressButtonOnClick();
        monitorTextAppName();
        mScrollView.setVisibility(View.VISIBLE);
        // Notifies the remote listener only after the scroll view has been made visible with its
        // content.
        showDetail();
    }

    private void initAppContentView() {
        boolean isEmpty;
        // App name
        String appName = mAppDetails.getAppName();
        if (!TextUtils.isEmpty(appName)) {
            refreshTitleName(appName);
            mTextAppName.setText(appName);
        }

        // App one word description
        String oneTxtDesc = mAppDetails.getSingleWord();

        isEmpty = TextUtils.isEmpty(oneTxtDesc);
        mTextAppOneWord.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // Text is cleared when empty so that a rebuilt view never shows a stale one-line
        // description.
        mTextAppOneWord.setText(isEmpty ? "" : oneTxtDesc);

        // App Summary Content
        String summaryContent = mAppDetails.getIntroduction();
        if (!TextUtils.isEmpty(summaryContent)) {
            mTextSummaryContent.setText(summaryContent);
            // The fold control appears only for introductions longer than 72 characters; for
            // example, 100 characters shows it and exactly 72 does not.
            if (summaryContent.length() > DETAIL_INFO_MAX_COUNT) {
                mUnfoldFoldSummary.setVisibility(View.VISIBLE);
                initUnfoldFoldSummary();
            } else {
                mUnfoldFoldSummary.setVisibility(View.GONE);
            }
        }

        // App Developer
        String developer = mAppDetails.getCorpName();
        if (!TextUtils.isEmpty(developer)) {
            mDeveloperTitle.setVisibility(View.VISIBLE);
            mTextDeveloperContent.setText(developer);
            mTextDeveloperContent.setVisibility(View.VISIBLE);
        } else {
            mTextDeveloperContent.setVisibility(View.GONE);
            mDeveloperTitle.setVisibility(View.GONE);
        }
    }

    private void initAppActiveView() {
        // Shown only when AppActiveUtils returns a non-empty string; otherwise the row is hidden
        // and its text cleared.
        String appActive = AppActiveUtils.getAppActive(mActivityContext.getApplicationContext(), mAppDetails);
        boolean isEmpty = TextUtils.isEmpty(appActive);
        mTextAppActive.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mTextAppActive.setText(isEmpty ? "" : appActive);
    }

    private void initAppIconView() {
        String icon = mAppDetails.getIconUrl();
        if (!TextUtils.isEmpty(icon)) {
            RequestOptions requestOptions = new RequestOptions();
            // The icon is requested at the ImageView's current size, center-cropped and given 6 px
            // rounded corners, with a color placeholder shown while it loads.
            requestOptions.override(mImageAppIcon.getWidth(), mImageAppIcon.getHeight());
            requestOptions.transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(6)));
            requestOptions.placeholder(ContextCompat.getDrawable(mActivityContext,
                    R.color.bcad_image_empty));
            Glide.with(mActivityContext).load(icon).apply(requestOptions)
                    .into(mImageAppIcon);
            mImageAppIcon.setVisibility(View.VISIBLE);
        } else {
            mImageAppIcon.setVisibility(View.GONE);
        }

    }

    private void initAppScreenshotView() {
        ArrayList<String> screenshotList = mAppDetails.getScreenshotList();
        if (screenshotList == null || screenshotList.size() <= 0) {
            return;
        }
        int marginWidth = getResources().getDimensionPixelSize(R.dimen.bcad_app_details_screenshot_padding);
        int width = getResources().getDimensionPixelSize(R.dimen.bcad_app_details_screenshot_width);
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.bcad_app_details_screenshot_max_height);
        // Old thumbnails are removed before rebuilding so the strip does not get duplicate images.
        mHorizontalLinearLayout.removeAllViews();

        ArrayList<String> thumbNailList = mAppDetails.getThumbnailList();
        // i tracks the position in screenshotList, including skipped empty entries, so that
        // thumbnail i stays paired with screenshot i.
        int i = 0;
        // Thumbnails are used only when both lists have the same length; otherwise positions could
        // not be matched and every screenshot loads without one.
        boolean containThumbNail = screenshotList.size() == thumbNailList.size();
        for (final String screenshot : screenshotList) {
            if (TextUtils.isEmpty(screenshot)) {
                i++;
                continue;
            }
            final ImageView imageView = new ImageView(mActivityContext);
            String thumbNail = null;
            if (containThumbNail) {
                thumbNail = thumbNailList.get(i);
            }
            i++;
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.gravity = Gravity.CENTER_HORIZONTAL;
            // The outer edges get double spacing; for example, with three screenshots and a margin
            // of 8 px the left/right margins are 16/8, 8/8, and 8/16.
            if (i == 1) {
                linearLayout.leftMargin = marginWidth * 2;
            } else {
                linearLayout.leftMargin = marginWidth;
            }

            if (i == screenshotList.size()) {
                linearLayout.rightMargin = marginWidth * 2;
            } else {
                linearLayout.rightMargin = marginWidth;
            }
            imageView.setAdjustViewBounds(true);
            imageView.setMaxHeight(maxHeight);
            imageView.setLayoutParams(linearLayout);

            mHorizontalLinearLayout.addView(imageView);

            // When a thumbnail URL exists it loads as a low-cost preview that Glide shows until
            // the full screenshot is ready.
            RequestBuilder<Drawable> builder = Glide.with(mActivityContext).load(screenshot);
            if (!TextUtils.isEmpty(thumbNail)) {
                builder.thumbnail(Glide.with(mActivityContext).load(thumbNail));
            }
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    // Returning false lets Glide handle the failure as usual, with no effect on
                    // the automatic download.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    // Every screenshot that finishes loading reaches this point, but
                    // autoDownloadApp clears mCanAutoDownload under the lock, so only the first
                    // one triggers a download. Returning false lets Glide still set the drawable
                    // on the ImageView.
                    synchronized (mSysObject) {
                        if (mCanAutoDownload) {
                            autoDownloadApp();
                        }
                        return false;
                    }
                }
            }).into(imageView);

        }
    }

    private void autoDownloadApp() {
        // The automatic download runs only on Wi-Fi; on any other network type the gate stays
        // armed, so a later screenshot load can try again.
        if (NetworkUtil.getNetWorkType(mActivityContext) != NetworkUtil.TYPE_WIFI) {
            //如果不是WIFI不会自动触发下载
            return;
        }
        if (!mAppDetails.isAutoDownload() || !mCanAutoDownload) {
            Logger.info(TAG, "autoDownloadApp. not auto download");
            return;
        }
        // The gate is cleared before the remote notice and the button action, so this path runs at
        // most once per fragment creation.
        mCanAutoDownload = false;
        autoDownload();
        new ProgressButtonController(mActivityContext.getApplicationContext(), mAppDownloadProgress, mAppDetails, false)
                .onClickProgressButton(mActivityContext, true);
    }

    //**********************************for ipc*****************************
    public void showDetailFailed(String error) {
        // Each IPC method below forwards to the remote listener only if one was bound and logs any
        // exception the remote call throws, so a dead remote process cannot crash the page.
        if (null != mAdActionInterface) {
            try {
                mAdActionInterface.showDetailFailed(error);
            } catch (Exception e) {
                Logger.e(TAG, "showDetail Exception:" + e);
            }
        }
    }

    public void showDetail() {
        if (null != mAdActionInterface) {
            try {
                mAdActionInterface.showDetail();
            } catch (Exception e) {
                Logger.e(TAG, "showDetail Exception:" + e);
            }
        }
    }

    public void btnClick(int clickBtn) {
        if (null != mAdActionInterface) {
            try {
                mAdActionInterface.btnClick(clickBtn);
            } catch (Exception e) {
                Logger.e(TAG, "btnClick Exception:" + e);
            }
        }
    }

    public void pendingDownload() {
        if (null != mAdActionInterface) {
            try {
                mAdActionInterface.pendingDownload();
            } catch (Exception e) {
                Logger.e(TAG, "btnClick Exception:" + e);
            }
        }
    }

    /**
     * The success flag and error text are passed on as given; callers pass true with an empty
     * string only after replacing mAppDetails with a non-null query result.
     */
    public void requestDetailResult(boolean needRequest, String error) {
        if (null != mAdActionInterface) {
            try {
                mAdActionInterface.requestDetailResult(needRequest, error);
            } catch (Exception e) {
                Logger.e(TAG, "btnClick Exception:" + e);
            }
        }
    }

    public void autoDownload() {
        if (null != mAdActionInterface) {
            try {
                mAdActionInterface.autoDownload();
            } catch (Exception e) {
                Logger.e(TAG, "btnClick Exception:" + e);
            }
        }
    }

    //**********************************for ipc*****************************

    private void initProgressButtonOnClick() {
        mAppDownloadProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the bottom first, where the button's progress state is visible, then
                // reports the click code that matches the button state.
                focusDownScrollView();
                //button上报
                try {
                    int state = mAppDownloadProgress.getState();
                    // State to code mapping: 1 sends 6, 4 sends 1, 5 sends 8, 3 or 0 sends 1, and
                    // 6 sends 7; any other state sends nothing.
                    if (state == 1) {
                        btnClick(6);
                    } else if (state == 4) {
                        btnClick(1);
                    } else if (state == 5) {
                        btnClick(8);
                    } else if (state == 3 || state == 0) {
                        btnClick(1);
                    } else if (state == 6) {
                        btnClick(7);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "btnClick Exception:" + e);
                }
                // A manual click permanently disables the automatic download for this fragment, so
                // a screenshot finishing later cannot start a second download.
                mCanAutoDownload = false;
                new ProgressButtonController(mActivityContext.getApplicationContext(), mAppDownloadProgress,
                        mAppDetails, false, new ProgressButtonController.PendingDownloadPermit() {
                    @Override
                    public void grant() {
                        pendingDownload();
                    }
                }).onClickProgressButton(mActivityContext, false);
            }
        });
    }

    private void focusDownScrollView() {
        // Posted so the scroll runs after any pending layout pass and uses the final content
        // height.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void initUnfoldFoldSummary() {
        mUnfoldFoldSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between folded and unfolded, updating the label, the arrow, and
                // the line limit, and reports 4 when unfolding and 5 when folding.
                isSummaryUnfold = !isSummaryUnfold;
                mTextUnfoldFold.setText(getString(
                        isSummaryUnfold ? R.string.bcad_pack_up : R.string.bcad_unfold_more));
                mImageUnfoldFold.setImageResource(
                        isSummaryUnfold ? R.drawable.bcad_cf_ic_arrows_packup : R.drawable.bcad_cf_ic_arrows_more);
                mTextSummaryContent.setMaxLines(isSummaryUnfold ? TEXT_MAX_LINES_UNFOLD : TEXT_MAX_LINES_FOLD);
                btnClick(isSummaryUnfold ? 4 : 5);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unless the cached ad marks "pull_installer_no_page" true or is flagged silent, leaving
        // the page pauses its download; an exception here, such as a missing extra, is caught so
        // the rest of the cleanup still runs.
        try {
            if (mAppDetails != null) {
                AdInfo adInfo = AdInfoCache.getInstance().getAdInfo(mAppDetails.getUuid());
                if (null != adInfo) {
                    if (!((boolean) adInfo.getExtra("pull_installer_no_page"))) {
                        if (!adInfo.getSilentI()) {
                            AdCacheManager.getInstance().pauseDownload(mAppDetails.getUuid());
                        }
                    }
                    adInfo.setExtra("current_page_is_detail", false);
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "[onClick][setOpenAppDetailPage][Throwable]" + e);
        }
        if (mAppDetails != null) {
            AppDetailInterface.getInstance().clearAdInfoView(mAppDetails.getUuid());
        }
        for (AppDetails app : recommendApps) {
            AppDetailInterface.getInstance().removeLoaderAdInfo(app.getUuid());
        }
        // If the fragment is destroyed while still resumed, the open span is added first; for
        // example, created at 10,000 ms, resumed at 10,500 ms and destroyed at 14,500 ms with no
        // pause gives showTime 4,500 and a resume time of 4,000.
        long endTime = System.currentTimeMillis();
        long showTime = endTime - mStartTime;
        if (showTime > 0 && mAdActionInterface != null) {
            try {
                if (mStartResumeTime > 0) {
                    if (endTime > mStartResumeTime) {
                        mResumeTime += endTime - mStartResumeTime;
                    }
                    mStartResumeTime = 0;
                }
                mAdActionInterface.showTime(showTime, mResumeTime);
            } catch (Exception e) {
                Logger.e(TAG, "btnClick Exception:" + e);
            }
        }
    }

    /**
     * Empty titles are ignored, so the top bar keeps its previous text.
     */
    public void refreshTitleName(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTopAppName.setText(title);
        }
    }

    /**
     * 原理：判断应用名字的textview 是否可见 来设置title 是否可见
     * 问题：当前处于srcollview中，应用名可能处于不可见位置，判断winow是否还包含应用名？
     */
    private void monitorTextAppName() {
        // A scroll listener on the view tree catches scrolling of the enclosing ScrollView; the
        // title animation runs only when the name's visibility changes, not on every scroll event.
        mTextAppName.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    boolean isVisible = checkIsVisible(mTextAppName);
                    if (mIsVisibleAppName != isVisible) {
                        mIsVisibleAppName = isVisible;
                        // A visible in-page name hides the top title, and a hidden one shows it.
                        changeTitleName(isVisible);
                    }
                } catch (Throwable e) {
                    KLog.e("monitorTextAppName", e);
                }

            }
        });
    }

    private Point getScreenMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mWidth = dm.widthPixels;
        int mHeight = dm.heightPixels;
        return new Point(mWidth, mHeight);
    }

    /**
     * getLocalVisibleRect returns whether any part of the view is currently visible on screen; the
     * rectangle sized to the display is overwritten with the visible area.
     */
    private boolean checkIsVisible(View view) {
        Point point = getScreenMetrics();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect = new Rect(0, 0, point.x, point.y);
        return view.getLocalVisibleRect(rect);
    }

    private void initAnim() {
        // The animators are made once and reused; the listeners set the title's visibility at the
        // start and end of each run.
        animGone = ObjectAnimator.ofPropertyValuesHolder(mTopAppName, propertyGone, propertyGoneT);
        animShown = ObjectAnimator.ofPropertyValuesHolder(mTopAppName, propertyShow, propertyShownT);
        animGone.addListener(goneListener);
        animShown.addListener(shownListener);
    }

    public void changeTitleName(boolean isShow) {
        // Any running animation is cancelled first; cancelling the hide animation sets the title
        // to GONE, and then starting the show animation sets it to VISIBLE again, so the last call
        // always wins.
        if (animGone.isRunning()) {
            animGone.cancel();
        }
        if (animShown.isRunning()) {
            animShown.cancel();
        }
        if (isShow) {
            animGone.setDuration(ANIM_TIME).start();
        } else {
            animShown.setDuration(ANIM_TIME).start();
        }
    }

    public Animator.AnimatorListener goneListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mTopAppName.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The hide animation ends and cancels with the title GONE, so it takes no touch or
            // layout space once hidden.
            mTopAppName.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mTopAppName.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * The show animation keeps the title VISIBLE in every case, including when it is cancelled
     * partway through.
     */
    public Animator.AnimatorListener shownListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mTopAppName.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mTopAppName.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mTopAppName.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
        // Adds the time spent resumed since onResume; the now > start check ignores spans where
        // the clock moved backwards, and resetting to 0 keeps onDestroy from counting the same
        // span again.
        if (mStartResumeTime > 0) {
            long now = System.currentTimeMillis();
            if (now > mStartResumeTime) {
                mResumeTime += now - mStartResumeTime;
            }
            mStartResumeTime = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mStartResumeTime = System.currentTimeMillis();

        // The root view must be focusable and focused to receive key events, so that Back can be
        // intercepted here.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled on key release only, so a single press triggers goBack once, and
                // returning true consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // Resyncs the download button in case the download state changed while the page was
        // paused.
        if (mAppDetails != null) {
            refreshAppDownloadProgress();
        }
    }
}
