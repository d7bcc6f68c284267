/*
 * Shows one app's detail page inside AppDetailsActivity, starting from the AppDetails passed in
 * the fragment arguments. A ProgressButtonController drives the download button, while fuller
 * details are queried on a background executor. A 3-second fallback on the main-thread handler
 * binds whatever is known, and contentBound makes the first of the fallback or the query result
 * the only one that fills the views. Each screenshot that loads may start an auto download, gated
 * by canAutoDownload under screenshotLock. A manual button click clears that flag. Clicks, query
 * results and header visibility are reported to the host by casting to AppDetailsActivity.
 */
package com.bc.activities.details.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bc.activities.details.AppDetailQueryHelper;
import com.bc.activities.details.AppDetailsActivity;
import com.bc.activities.details.manager.AdInfoManager;
import com.bc.activities.details.format.AppDetailsFormatter;
import com.bc.activities.details.widget.progressButton.ProgressButton;
import com.bc.activities.details.widget.progressButton.ProgressButtonController;
import com.zalnenor.aidl.AppDetails;
import com.bc.image.ImageLoader;
import com.ads.cache.downloader.AdCacheFileDownloadManager;
import com.bc.common.ExecutorUtils;
import app.common.log.Logger;
import com.bc.common.util.NetworkUtils2;
import com.bc.loader.AdInfo;
import com.bc.loader.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class AppDetailsFragment2 extends Fragment {
    /**
     * Host context captured in onCreate. Most callbacks cast it straight to AppDetailsActivity, so
     * the fragment relies on being hosted by that activity.
     */
    private Context activity;
    private AppDetails appDetails;
    /**
     * Last known on-screen state of the name view. It starts true, so the first scroll that moves
     * the name off screen calls playAnimation(false), and later calls happen only when the state
     * flips.
     */
    private boolean visibleOnScreen = true;
    /**
     * Each entry's ad info is released through AdInfoManager in onDestroy.
     */
    private List<AppDetails> detailsList = new ArrayList<>();
    /**
     * The executor runs the detail query off the main thread. The handler brings binding, the load
     * fallback and delayed auto download back onto the main looper.
     */
    private ExecutorService executor = ExecutorUtils.getExecutor();
    private Handler handler = new Handler(Looper.getMainLooper());

    private ImageView iconView;
    private TextView nameView;
    private TextView singleWordView;
    private TextView activeView;
    private TextView unfoldTextView;
    private ImageView unfoldImageView;
    private TextView summaryView;
    private TextView developerTitleView;
    private TextView developerView;
    private ProgressButton downloadButton;
    private ScrollView scrollView;
    private LinearLayout screenshotContainer;
    private ProgressBar progressBar;
    private LinearLayout unfoldContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        // Armed here so the first screenshot that loads successfully may start an auto download.
        this.canAutoDownload = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bcad_frg_app_details_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (this.appDetails != null) {
                // 退出页面
                AdInfo adInfo = AdInfoManager.getInstance().getAdInfo(this.appDetails.getUuid());
                if (adInfo != null) {
                    // Leaving the page cancels the download unless the ad carries the
                    // pull_installer_no_page extra or is a silent install. The extra is read by
                    // casting it to Boolean.
                    if (!(Boolean) (adInfo.getExtra("pull_installer_no_page")) && !adInfo.getSilentI()) {
                        AdInfoManager.getInstance().cancelDownload(this.appDetails.getUuid());
                    }

                    // Undoes the flag set in onViewCreated so the ad no longer counts as showing a
                    // detail page.
                    adInfo.setExtra("current_page_is_detail", false);
                }

                // The ad info is removed from the manager even when no AdInfo was found for the
                // uuid.
                AdInfoManager.getInstance().removeAdInfo(this.appDetails.getUuid());
            }
        } catch (Throwable t) {
            // Any failure in the manager calls is logged here, and the release loop below still
            // runs.
            Logger.e("MainFragment", "[onClick][setOpenAppDetailPage][Throwable]" + t);
        }

        Iterator iterator = this.detailsList.iterator();

        while (iterator.hasNext()) {
            AppDetails details = (AppDetails) iterator.next();
            AdInfoManager.getInstance().releaseAdInfo(details.getUuid());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the button up to date with download progress that changed while the page was
        // paused. This is skipped when no details were read from the arguments.
        if (this.appDetails != null) {
            this.refreshButtonState();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without the AppDetails class loader, the bundle cannot resolve the Parcelable class
            // when unmarshalling it.
            bundle.setClassLoader(AppDetails.class.getClassLoader());
            this.appDetails = (AppDetails) bundle.getParcelable("intent_app_details");
            if (this.appDetails != null) {
                this.findViews(view);
                // The controller's finish callback hands control to the activity's
                // startPendingDownload. It has to exist before refreshButtonState and bindContent,
                // which only act on a non-null controller.
                this.buttonController = new ProgressButtonController(this.activity.getApplicationContext(), this.downloadButton, this.appDetails, false, new ProgressButtonController.ControllerCallback() {
                    @Override
                    public void onFinished() {
                        ((AppDetailsActivity) AppDetailsFragment2.this.activity).startPendingDownload();
                    }
                });
                this.refreshButtonState();
                // This either starts the async query with its timeout or binds the argument
                // details right away.
                this.checkPackageAndLoad();
                AdInfo adInfo = AdInfoManager.getInstance().getAdInfo(this.appDetails.getUuid());
                if (adInfo != null) {
                    adInfo.setExtra("current_page_is_detail", true);
                }
            } else {
                Logger.e("MainFragment", "appDetails is null");
            }
        } else {
            Logger.e("MainFragment", "bundle is null");
        }
    }

    /**
     * Adds one ImageView per non-empty screenshot URL. Thumbnails are paired by index only when
     * both lists have the same size. thumbCount tracks the position in the full URL list,
     * including empty entries. For three URLs with padding 8, the first view gets left 16 and
     * right 8, the middle one 8 and 8, and the last one 8 and 16.
     */
    private void bindScreenshots() {
        ArrayList<String> screenshotUrls = this.appDetails.getScreenshotList();
        if (screenshotUrls != null && screenshotUrls.size() > 0) {
            int padding = this.getResources().getDimensionPixelSize(R.dimen.bcad_app_details_screenshot_padding);
            int width = this.getResources().getDimensionPixelSize(R.dimen.bcad_app_details_screenshot_width);
            int maxHeight = this.getResources().getDimensionPixelSize(R.dimen.bcad_app_details_screenshot_max_height);
            // Clears earlier children so the container holds only this list's screenshots.
            this.screenshotContainer.removeAllViews();
            ArrayList<String> thumbnailUrls = this.appDetails.getThumbnailList();
            int thumbCount = 0;
            boolean hasThumb = screenshotUrls.size() == thumbnailUrls.size();
            Iterator iterator = screenshotUrls.iterator();

            while (iterator.hasNext()) {
                String url = (String) iterator.next();
                if (TextUtils.isEmpty(url)) {
                    // An empty URL still advances the index so the following thumbnails stay
                    // aligned with their screenshots.
                    ++thumbCount;
                } else {
                    String thumb = null;
                    if (hasThumb) {
                        thumb = thumbnailUrls.get(thumbCount);
                    }

                    ++thumbCount;
                    ImageView imageView = new ImageView(this.activity);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, -2);
                    layoutParams.gravity = 1;
                    // thumbCount was already incremented, so a value of 1 marks the first
                    // position.
                    if (thumbCount == 1) {
                        layoutParams.leftMargin = padding * 2;
                    } else {
                        layoutParams.leftMargin = padding;
                    }

                    if (thumbCount == screenshotUrls.size()) {
                        layoutParams.rightMargin = padding * 2;
                    } else {
                        layoutParams.rightMargin = padding;
                    }
                    // With a fixed width, adjustViewBounds keeps the aspect ratio, and the max
                    // height caps tall screenshots.
                    imageView.setAdjustViewBounds(true);
                    imageView.setMaxHeight(maxHeight);
                    imageView.setLayoutParams(layoutParams);
                    this.screenshotContainer.addView(imageView);
                    ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
                        @Override
                        public boolean onLoadSuccess(boolean isFromCache) {
                            // Every loaded screenshot tries auto download.
                            // The lock and canAutoDownload keep it from firing twice. The
                            // wait-for-wifi path leaves the flag set, so a later screenshot
                            // retries.
                            synchronized (AppDetailsFragment2.this.screenshotLock) {
                                if (AppDetailsFragment2.this.canAutoDownload) {
                                    AppDetailsFragment2.this.autoDownloadApp();
                                }
                                return false;
                            }
                        }

                        @Override
                        public boolean onLoadFailed(String msg) {
                            return false;
                        }
                    };

                    ImageLoader.loadImage(this.activity, url, thumb, imageView, callback);
                }
            }

        }
    }

    private Point getScreenSize() {
        // Screen size in pixels, taken from the display metrics.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    private void bindIcon() {
        String iconUrl = this.appDetails.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.loadImage(this.activity, iconUrl, this.iconView);
            this.iconView.setVisibility(View.VISIBLE);
        } else {
            this.iconView.setVisibility(View.GONE);
        }

    }

    /**
     * Each tap flips between a 50-line and a 2-line summary and swaps the label and arrow. It
     * reports action 4 to the activity when expanding and 5 when collapsing.
     */
    private void bindUnfoldToggle() {
        this.unfoldContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDetailsFragment2.this.unfolded = !AppDetailsFragment2.this.unfolded;
                AppDetailsFragment2.this.unfoldTextView.setText(AppDetailsFragment2.this.getString(AppDetailsFragment2.this.unfolded ? R.string.bcad_pack_up : R.string.bcad_unfold_more));
                AppDetailsFragment2.this.unfoldImageView.setImageResource(AppDetailsFragment2.this.unfolded ? R.drawable.bcad_cf_ic_arrows_packup : R.drawable.bcad_cf_ic_arrows_more);
                AppDetailsFragment2.this.summaryView.setMaxLines(AppDetailsFragment2.this.unfolded ? 50 : 2);
                ((AppDetailsActivity) AppDetailsFragment2.this.activity).onButtonClick(AppDetailsFragment2.this.unfolded ? 4 : 5);
            }
        });
    }

    /**
     * False means the summary is collapsed. It is flipped only by the unfold toggle.
     */
    private boolean unfolded;

    private void refreshButtonState() {
        // The controller exists only once onViewCreated has found details in the arguments.
        if (this.buttonController != null) {
            this.buttonController.refreshProgressButton();
        }
    }

    private void checkPackageAndLoad() {
        // Without a package name there is nothing to query, so the argument details are bound at
        // once.
        if (!TextUtils.isEmpty(this.appDetails.getPackageName())) {
            this.loadAppDetails();
        } else {
            this.bindContent();
            Logger.e("MainFragment", "pkgName is null");
        }

    }

    /**
     * Posts the 3000 ms fallback before starting the query. Whichever bindContent call runs first
     * fills the views. If the fallback wins, a later query result still replaces appDetails and
     * updates the controller, but the views are not bound again.
     */
    private void loadAppDetails() {
        // Show the details already known if the query takes too long
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppDetailsFragment2.this.bindContent();
            }
        }, 3000L);
        final Context appContext = this.activity.getApplicationContext();
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on an executor thread. View binding from its callbacks is posted
                // to the main-thread handler.
                AppDetailQueryHelper appDetailQueryHelper = new AppDetailQueryHelper(appContext);
                appDetailQueryHelper.queryAppDetails(AppDetailsFragment2.this.appDetails, new AppDetailQueryHelper.QueryListener() {
                    @Override
                    public void onSuccess(AppDetails appDetails) {
                        // State is touched only while the fragment is still attached and not being
                        // removed. A null result keeps the argument details and is reported as a
                        // failure.
                        if (AppDetailsFragment2.this.activity != null && !AppDetailsFragment2.this.isDetached() && AppDetailsFragment2.this.isAdded() && !AppDetailsFragment2.this.isRemoving()) {
                            if (appDetails != null) {
                                AppDetailsFragment2.this.appDetails = appDetails;
                                if (AppDetailsFragment2.this.buttonController != null) {
                                    // The controller gets the fresh details so later downloads use
                                    // them.
                                    AppDetailsFragment2.this.buttonController.setAppDetails(AppDetailsFragment2.this.appDetails);
                                }

                                ((AppDetailsActivity) AppDetailsFragment2.this.activity).onDetailResult(true, "");
                            } else {
                                ((AppDetailsActivity) AppDetailsFragment2.this.activity).onDetailResult(false, "appDetails is null");
                            }

                            AppDetailsFragment2.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppDetailsFragment2.this.bindContent();
                                }
                            });
                        } else {
                            Logger.e("MainFragment", "loadAppDetails activity is invalid");
                            ((AppDetailsActivity) AppDetailsFragment2.this.activity).onDetailResult(false, "loadAppDetails activity is invalid");
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure the argument details are kept and still bound below.
                        if (AppDetailsFragment2.this.appDetails != null) {
                            Logger.e("MainFragment", "loadAppDetails failed, pkgName: " + AppDetailsFragment2.this.appDetails.getPackageName() + " error msg: " + errorMsg);
                        }

                        ((AppDetailsActivity) AppDetailsFragment2.this.activity).onDetailResult(false, errorMsg);
                        AppDetailsFragment2.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppDetailsFragment2.this.bindContent();
                            }
                        });
                    }
                });
            }
        });
    }

    private void bindActiveSummary() {
        // An empty summary hides the row rather than showing a blank line.
        String condition = AppDetailsFormatter.buildDownloadSummary(this.activity.getApplicationContext(), this.appDetails);
        boolean isEmpty = TextUtils.isEmpty(condition);
        this.activeView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        this.activeView.setText(isEmpty ? "" : condition);
    }

    /**
     * Scrolls to the bottom, then reports an action code for the button state: 1 maps to 6, states
     * 0, 3 and 4 map to 1, 5 maps to 8 and 6 maps to 7. Other states report nothing. It then
     * clears canAutoDownload so later screenshot loads won't auto-start, and passes the click to
     * the controller as a manual click.
     */
    private void bindDownloadButton() {
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDetailsFragment2.this.scrollToBottom();

                try {
                    int state = AppDetailsFragment2.this.downloadButton.getState();
                    if (state == 1) {
                        ((AppDetailsActivity) AppDetailsFragment2.this.activity).onButtonClick(6);
                    } else if (state == 4) {
                        ((AppDetailsActivity) AppDetailsFragment2.this.activity).onButtonClick(1);
                    } else if (state == 5) {
                        ((AppDetailsActivity) AppDetailsFragment2.this.activity).onButtonClick(8);
                    } else if (state == 3 || state == 0) {
                        ((AppDetailsActivity) AppDetailsFragment2.this.activity).onButtonClick(1);
                    } else if (state == 6) {
                        ((AppDetailsActivity) AppDetailsFragment2.this.activity).onButtonClick(7);
                    }
                } catch (Exception e) {
                    Logger.e("MainFragment", "btnClick Exception:" + e);
                }

                AppDetailsFragment2.this.canAutoDownload = false;
                if (AppDetailsFragment2.this.buttonController != null) {
                    AppDetailsFragment2.this.buttonController.onClickProgressButton(AppDetailsFragment2.this.activity, ProgressButtonController.CLICK_TYPE_MANUAL);
                }

            }
        });
        if (this.buttonController != null) {
            // The download listener is registered here, and bindContent only reaches this once per
            // fragment.
            this.buttonController.registerDownloadListener();
        }

    }

    private void bindScrollListener() {
        // Only a change in the name view's visibility calls playAnimation, not every scroll event.
        this.nameView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean isOnScreen = AppDetailsFragment2.this.isViewOnScreen(AppDetailsFragment2.this.nameView);
                if (AppDetailsFragment2.this.visibleOnScreen != isOnScreen) {
                    AppDetailsFragment2.this.visibleOnScreen = isOnScreen;
                    ((AppDetailsActivity) AppDetailsFragment2.this.activity).playAnimation(AppDetailsFragment2.this.visibleOnScreen);
                }

            }
        });
    }

    private void scrollToBottom() {
        // Posting to the scroll view lets the scroll run after pending layout.
        this.scrollView.post(new Runnable() {
            @Override
            public void run() {
                AppDetailsFragment2.this.scrollView.fullScroll(130);
            }
        });
    }

    private void bindTexts() {
        String appName = this.appDetails.getAppName();
        // An empty name leaves the views and the activity title untouched.
        if (!TextUtils.isEmpty(appName)) {
            ((AppDetailsActivity) this.activity).setAppNameText(appName);
            this.nameView.setText(appName);
        }

        String singleWord = this.appDetails.getSingleWord();
        boolean isEmpty = TextUtils.isEmpty(singleWord);
        this.singleWordView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        this.singleWordView.setText(isEmpty ? "" : singleWord);
        String summary = this.appDetails.getIntroduction();
        if (!TextUtils.isEmpty(summary)) {
            this.summaryView.setText(summary);
            // The fold toggle appears only for introductions longer than 72 characters. A
            // 100-character text shows it, and a 72-character text does not.
            if (summary.length() > 72) {
                this.unfoldContainer.setVisibility(View.VISIBLE);
                this.bindUnfoldToggle();
            } else {
                this.unfoldContainer.setVisibility(View.GONE);
            }
        }

        String developer = this.appDetails.getCorpName();
        // The developer title and value are shown or hidden together.
        if (!TextUtils.isEmpty(developer)) {
            this.developerTitleView.setVisibility(View.VISIBLE);
            this.developerView.setText(developer);
            this.developerView.setVisibility(View.VISIBLE);
        } else {
            this.developerView.setVisibility(View.GONE);
            this.developerTitleView.setVisibility(View.GONE);
        }

    }

    private void findViews(View view) {
        this.iconView = (ImageView) view.findViewById(R.id.details_app_icon);
        this.nameView = (TextView) view.findViewById(R.id.details_app_name);
        this.singleWordView = (TextView) view.findViewById(R.id.details_app_one_word);
        this.activeView = (TextView) view.findViewById(R.id.app_active);
        this.unfoldTextView = (TextView) view.findViewById(R.id.text_unfold_fold);
        this.unfoldImageView = (ImageView) view.findViewById(R.id.image_unfold_fold);
        this.summaryView = (TextView) view.findViewById(R.id.text_summary_content);
        this.developerTitleView = (TextView) view.findViewById(R.id.bcad_developer_title);
        this.developerView = (TextView) view.findViewById(R.id.text_developer_content);
        this.unfoldContainer = (LinearLayout) view.findViewById(R.id.unfold_fold_summary);
        this.downloadButton = (ProgressButton) view.findViewById(R.id.details_app_download_progress);
        this.scrollView = (ScrollView) view.findViewById(R.id.scroll_view_app_details);
        // Kept invisible while the progress bar shows, until bindContent reveals it.
        this.scrollView.setVisibility(View.INVISIBLE);
        this.screenshotContainer = (LinearLayout) view.findViewById(R.id.horizontal_ll);
        this.progressBar = (ProgressBar) view.findViewById(R.id.id_progress_bar);
        // This is the only place the host type is checked before casting.
        if (this.activity instanceof AppDetailsActivity) {
            ((AppDetailsActivity) this.activity).setStartPlayBtn(view.findViewById(R.id.start_play));
        }

    }

    /**
     * Set once bindContent has filled the views, so the fallback and the query result cannot bind
     * twice.
     */
    private boolean contentBound = false;

    private void bindContent() {
        // Does nothing once the fragment is detached or removing. Null details are reported to the
        // activity as a failure instead of being bound.
        if (this.activity != null && !this.isDetached() && this.isAdded() && !this.isRemoving()) {
            if (this.appDetails != null && !this.contentBound) {
                this.progressBar.setVisibility(View.GONE);
                this.contentBound = true;
                this.bindTexts();
                this.bindIcon();
                this.bindActiveSummary();
                this.bindScreenshots();
                this.bindDownloadButton();
                this.bindScrollListener();
                this.scrollView.setVisibility(View.VISIBLE);
                ((AppDetailsActivity) this.activity).requestDetail();
            } else if (this.appDetails == null) {
                ((AppDetailsActivity) this.activity).onDetailFailed("mAppDetails is null");
            }

        }
    }

    /**
     * Returns true when any part of the view is visible. getLocalVisibleRect writes the visible
     * part into the rectangle it is given, so the screen bounds passed in are replaced.
     */
    private boolean isViewOnScreen(View view) {
        Point screenSize = this.getScreenSize();
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        return view.getLocalVisibleRect(new Rect(0, 0, screenSize.x, screenSize.y));
    }

    /**
     * Lets the activity drive the controller with its own action code. Before the controller
     * exists, this does nothing.
     */
    public void performButtonAction(int currentAction) {
        if (this.buttonController != null) {
            this.buttonController.onClickProgressButton(this.activity, currentAction);
        }

    }

    /**
     * Guards the check-and-start in autoDownloadApp so two screenshot callbacks cannot both see
     * canAutoDownload as true.
     */
    private Object screenshotLock = new Object();

    /**
     * When the APK is already cached, the button is moved to state 4 and an auto click fires right
     * away. Otherwise an auto download runs only if the details ask for one. A delay of 5 seconds
     * posts it 5000 ms later, and a delay of 0 or less runs it at once.
     */
    private void autoDownloadApp() {
        if (this.appDetails != null) {
            if (AdCacheFileDownloadManager.getOrCreate(this.activity.getApplicationContext()).isApkReady(this.appDetails.getDownloadUrl(), this.appDetails.getPackageName(), this.appDetails.getUuid(), this.appDetails.getAdType()) && this.canAutoDownload) {
                this.canAutoDownload = false;
                // The state is set only when it differs, which avoids resetting a button already
                // in that state.
                if (this.downloadButton.getState() != 4) {
                    this.downloadButton.setState(4);
                }

                if (this.buttonController != null) {
                    this.buttonController.onClickProgressButton(this.activity, ProgressButtonController.CLICK_TYPE_AUTO);
                }
            } else {
                if (this.appDetails.isAutoDownload() && this.canAutoDownload) {
                    int netType = NetworkUtils2.getNetworkType(this.activity);
                    if (NetworkUtils2.shouldWaitForWifi(this.appDetails) && netType != 1) {
                        return;
                    }

                    // The flag is cleared only after the wait-for-wifi check passes, so the early
                    // return above leaves auto download armed.
                    this.canAutoDownload = false;
                    // The delay is in seconds and is converted to milliseconds when posting.
                    long delay = this.appDetails.getAutoDownloadDelayTime();
                    if (delay > 0L) {
                        this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Activity.isDestroyed exists only from API 17, so older versions
                                // skip that check and rely on the null test alone.
                                if (AppDetailsFragment2.this.activity != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((AppDetailsActivity) AppDetailsFragment2.this.activity).isDestroyed())) {
                                    ((AppDetailsActivity) AppDetailsFragment2.this.activity).triggerAutoDownload();
                                    if (AppDetailsFragment2.this.buttonController != null) {
                                        AppDetailsFragment2.this.buttonController.onClickProgressButton(AppDetailsFragment2.this.activity, ProgressButtonController.CLICK_TYPE_AUTO);
                                    }

                                } else {
                                    Logger.d("MainFragment", "isDestroyed not auto download");
                                }
                            }
                        }, delay * 1000L);
                    } else {
                        ((AppDetailsActivity) this.activity).triggerAutoDownload();
                        if (this.buttonController != null) {
                            this.buttonController.onClickProgressButton(this.activity, ProgressButtonController.CLICK_TYPE_AUTO);
                        }
                    }

                } else {
                    Logger.d("MainFragment", "autoDownloadApp. not auto download");
                }
            }
        }
    }

    /**
     * True from onCreate until an auto download starts or the user clicks the button.
     */
    private boolean canAutoDownload;
    /**
     * Set in onViewCreated once details are found. Each use checks it for null.
     */
    private ProgressButtonController buttonController = null;
    private final int loadTimeout = 3000;
}
