/*
 * Wraps an AdInfo as a BCNativeAdInfo for a native ad. The getters pass ad fields through, with
 * fixed defaults when no AdInfo is set. registerViewForInteraction wires click, touch and
 * visibility tracking onto the host's views. Touch listeners record down and up coordinates, which
 * the click listeners pass on, after a 2-second debounce, to AdInfo and to the interaction
 * listener. Visibility is checked on the UI thread after registration and on each scroll change,
 * and the result is stored as a Boolean tag on the ad view; the delayed show handler and the
 * window listeners read that tag. Show time is added up in totalShowTime across cover, focus and
 * removal events, and is sent once as an event when the view detaches from its window.
 */
package com.bc.loader.nativeAd;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import android.support.annotation.NonNull;

import com.bc.activities.details.manager.AdInfoManager;
import app.common.log.Logger;
import com.bc.common.util.ScreenUtils;
import com.bc.event.EventTracker;
import com.bc.loader.AdInfo;
import com.bc.loader.TouchPosition;
import com.bc.loader.listener.AdDownloadListener;
import com.bc.loader.listener.NativeAdInteractionListener;
import com.bc.loader.opensdk.BCImage;
import com.bc.loader.opensdk.BCNativeAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeAdInfo2 implements BCNativeAdInfo {

    /**
     * Source of all ad data; each getter and report method checks it for null before use, so a
     * wrapper without one returns defaults and reports nothing.
     */
    public AdInfo adInfo;
    public String packageName;
    public final float visibleRatio = 0.3f;
    /**
     * Minimum gap between accepted clicks; lastClickTime is shared by both click listeners, so a
     * creative click also blocks a normal click for this long.
     */
    public final long clickIntervalMs = 2000L;
    /**
     * Delay between a view becoming visible and the show being delivered; the view must still be
     * tagged visible when the message arrives.
     */
    public final long showDelayMs = 1000L;
    public String tag = "NativeAdInfo";
    public long lastClickTime;
    /**
     * Sum of all finished visible intervals in milliseconds, sent once by trackShowTime.
     */
    public long totalShowTime = 0;
    /**
     * Start of the current visible interval; 0 means no interval is running, and the time-adding
     * code skips it then.
     */
    public long showStartTime = 0;
    public View adView = null;
    /**
     * Lazily set from 40dp on the first hasEnoughSpace call; 0 means not yet computed.
     */
    public int minSizePx = 0;
    public NativeAdInteractionListener listener;
    /**
     * Guards trackShowTime so the show-time event is sent at most once per instance.
     */
    public boolean tracked = false;
    /**
     * Becomes true after the first show is delivered to a listener; drives the "first show" flag
     * passed to onAdShow.
     */
    public boolean adShown = false;
    /**
     * Example: an accepted click at t=1000 and a tap at t=2500 give a gap of 1500 < 2000, so the
     * tap is dropped; a tap at t=3100 gives 2100 and is accepted.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long currentTimeMillis = System.currentTimeMillis();
            long sinceLastClick = currentTimeMillis - lastClickTime;
            // abs also drops clicks when the clock has moved backwards by less than the interval.
            if (Math.abs(sinceLastClick) < clickIntervalMs) {
                Logger.d(tag, "click too fast");
                return;
            }
            // Only accepted clicks move lastClickTime, so dropped taps don't extend the blocked
            // window.
            lastClickTime = currentTimeMillis;
            // Coordinates come from the last DOWN and UP seen by touchListener: the first object
            // is view-relative, the second uses raw screen coordinates.
            TouchPosition touchPosition = new TouchPosition(downX, downY, upX, upY);
            TouchPosition rawTouchPosition = new TouchPosition(downRawX, downRawY, upRawX, upRawY);
            reportClick(null, view, touchPosition, rawTouchPosition);
            if (listener != null) {
                listener.onAdClicked(view, NativeAdInfo2.this);
            }
        }
    };
    /**
     * Written only by touchListener; they keep their last values, so a click without a recorded
     * touch reuses older coordinates.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int downRawX;
    public int downRawY;
    public int upRawX;
    public int upRawY;
    /**
     * Same debounce as clickListener, but it reports a creative click to AdInfo and calls
     * onAdCreativeClick.
     */
    public View.OnClickListener creativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long currentTimeMillis = System.currentTimeMillis();
            long sinceLastClick = currentTimeMillis - lastClickTime;
            if (Math.abs(sinceLastClick) < clickIntervalMs) {
                Logger.d(tag, "click too fast");
                return;
            }
            lastClickTime = currentTimeMillis;
            TouchPosition touchPosition = new TouchPosition(downX, downY, upX, upY);
            TouchPosition rawTouchPosition = new TouchPosition(downRawX, downRawY, upRawX, upRawY);
            reportCreativeClick(null, view, touchPosition, rawTouchPosition);
            if (listener != null) {
                listener.onAdCreativeClick(view, NativeAdInfo2.this);
            }
        }
    };
    /**
     * Returns false so the event still reaches the view's click handling; only DOWN and UP are
     * recorded, MOVE and CANCEL are ignored.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) event.getX();
                downY = (int) event.getY();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                upX = (int) event.getX();
                upY = (int) event.getY();
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
            }
            return false;
        }
    };

    public final int MSG_SHOW = 1;
    /**
     * Bound to the main looper, so show delivery runs on the UI thread, the same thread that posts
     * and removes these messages.
     */
    public Handler showHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW) {
                if (adView != null) {
                    Object tag = adView.getTag("visible".hashCode());
                    // Checks the tag again because the view may have been covered, scrolled away
                    // or lost focus during the delay.
                    if (tag instanceof Boolean && (boolean) tag) {
                        if (listener != null) {
                            // The second argument is true only on the first delivery; adShown is
                            // set only when a listener exists, so shows sent without a listener
                            // don't use up the first-show flag.
                            listener.onAdShow(NativeAdInfo2.this, !adShown);
                            adShown = true;
                        }
                        // Runs on every delivered show message, including later ones after the
                        // view is covered and shown again.
                        reportShow(adView);
                    }
                }
            }
        }
    };

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup adView, @NonNull List<View> clickViews, List<View> creativeClickViews, NativeAdInteractionListener listener) {
        Logger.d(tag, "registerViewForInteraction begin");
        bindClickListeners(clickViews);
        bindCreativeClickListeners(creativeClickViews);
        this.listener = listener;
        if (adView != null) {
            this.adView = adView;
            this.packageName = adView.getContext() != null ? adView.getContext().getPackageName() : "";
            // True only when the host package equals that installer package; it is passed on with
            // each visibility check.
            boolean forceCheck = "com.android.packageinstaller".equals(packageName);
            // Posting defers the first check to the view's UI thread, after the current pass, so
            // the size and rect checks see the view in its current layout.
            adView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d(tag, "registerViewForInteraction");
                    updateVisibility(adView, forceCheck);
                    NativeAdInfo2.this.addWindowListeners(adView, NativeAdInfo2.this.listener, forceCheck);
                }
            });
        }
    }

    private void reportShow(View view) {
        if (adInfo != null) {
            adInfo.onAdShow(view);
        }
    }

    /**
     * Stores the clicked view's size on AdInfo before forwarding; the listeners here always pass a
     * null activity.
     */
    private void reportClick(Activity activity, View view, TouchPosition touchPosition, TouchPosition rawTouchPosition) {
        if (adInfo != null) {
            adInfo.setAdWith(view.getWidth());
            adInfo.setAdHeight(view.getHeight());
            adInfo.onAdClicked(activity, view, touchPosition, rawTouchPosition);
        }
    }

    private void reportCreativeClick(Activity activity, View view, TouchPosition touchPosition, TouchPosition rawTouchPosition) {
        if (adInfo != null) {
            adInfo.setAdWith(view.getWidth());
            adInfo.setAdHeight(view.getHeight());
            // The extra true argument is passed only on the creative-click path.
            adInfo.onAdCreativeClicked(activity, view, touchPosition, rawTouchPosition, true);
        }
    }

    @Override
    public void setDownloadListener(AdDownloadListener listener) {
        if (adInfo != null) {
            adInfo.setDownloadListener(listener);
        }
    }

    @Override
    public int getContentType() {
        if (adInfo != null) {
            return adInfo.getContentType();
        }
        return 0;
    }

    /**
     * Returns null when there is no AdInfo or no images, and otherwise a list (possibly empty) of
     * new BCImage copies of entries of type 0 or -1; for example, types [1, 0, -1] give two
     * images.
     */
    @Override
    public List<BCImage> getImageList() {
        if (adInfo == null) {
            return null;
        }
        List<BCImage> images = adInfo.getImages();
        List<BCImage> list = null;
        if (images != null && !images.isEmpty()) {
            list = new ArrayList<>();
            for (BCImage image : images) {
                if (image != null && (image.getType() == 0 || image.getType() == -1)) {
                    list.add(new BCImage(image.getWidth(), image.getHeight(), image.getType(), image.getUrl(), image.getMd5()));
                }
            }
        }
        return list;
    }

    /**
     * Returns a copy of the first entry of type 0 or -1, the same rule as getImageList; null if
     * none.
     */
    @Override
    public BCImage getImage() {
        if (adInfo != null) {
            List<BCImage> images = adInfo.getImages();
            if (images != null && !images.isEmpty()) {
                for (BCImage image : images) {
                    if (image != null && (image.getType() == 0 || image.getType() == -1)) {
                        return new BCImage(image.getWidth(), image.getHeight(), image.getType(), image.getUrl(), image.getMd5());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Type 1 marks the icon; returns a copy of the first one found, or null.
     */
    @Override
    public BCImage getIcon() {
        if (adInfo != null) {
            List<BCImage> images = adInfo.getImages();
            if (images != null && !images.isEmpty()) {
                for (BCImage image : images) {
                    if (image != null && image.getType() == 1) {
                        return new BCImage(image.getWidth(), image.getHeight(), image.getType(), image.getUrl(), image.getMd5());
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getDescription() {
        if (adInfo != null) {
            return adInfo.getDesc();
        }
        return "";
    }

    @Override
    public String getTitle() {
        if (adInfo != null) {
            return adInfo.getTitle();
        }
        return "";
    }

    @Override
    public String getBtnText() {
        if (adInfo != null) {
            return adInfo.getBtnText();
        }
        return "";
    }

    @Override
    public String getUuid() {
        if (adInfo != null) {
            return adInfo.getUUID();
        }
        return "";
    }

    @Override
    public int getExpireTime() {
        if (adInfo != null) {
            return adInfo.getExpireTime();
        }
        return 0;
    }

    @Override
    public long getExpireUnixTime() {
        if (adInfo != null) {
            return adInfo.getExpireUnixTime();
        }
        return 0;
    }

    @Override
    public boolean isShowAdSponsor() {
        if (adInfo != null) {
            return adInfo.isShowAdSponsor();
        }
        return false;
    }

    @Override
    public int getActionType() {
        if (adInfo != null) {
            return adInfo.getActionType();
        }
        // Defaults to 1, not 0, when no AdInfo is set.
        return 1;
    }

    @Override
    public long getAppSize() {
        if (adInfo != null) {
            return adInfo.getDownAppSize();
        }
        return 0;
    }

    /**
     * Also stores the ad in the AdInfoManager singleton, so the latest ad set on any instance
     * replaces its value there.
     */
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        AdInfoManager.getInstance().setAdInfo(adInfo);
    }

    /**
     * Null entries are skipped; setting listeners replaces any touch or click listener the host
     * had set on these views.
     */
    private void bindCreativeClickListeners(List<View> creativeClickViews) {
        if (creativeClickViews == null || creativeClickViews.isEmpty()) return;
        for (View creativeView : creativeClickViews) {
            if (null != creativeView) {
                creativeView.setOnTouchListener(touchListener);
                creativeView.setOnClickListener(creativeClickListener);
            }
        }
    }

    private void bindClickListeners(List<View> clickViews) {
        if (clickViews == null || clickViews.isEmpty()) return;
        for (View clickView : clickViews) {
            if (null != clickView) {
                clickView.setOnTouchListener(touchListener);
                clickView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Walks up the parent chain: each view must be shown, VISIBLE and above 0.8 alpha; the walk
     * ends with true at the first parent that is not a View.
     */
    private boolean isViewVisible(View view) {
        if (view != null && view.isShown()) {
            boolean isShow = view.getVisibility() == View.VISIBLE && view.getAlpha() > 0.8f;
            if (!isShow) {
                return false;
            }
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof View) {
                View parentView = (View) parent;
                return isViewVisible(parentView);
            }
            return true;
        }
        return false;
    }

    /**
     * Checks run in order (visibility, size, screen state, coverage), and any failure before the
     * coverage check only sets the tag to false.
     */
    private void updateVisibility(View view, boolean forceCheck) {
        boolean isViewVisible = isViewVisible(view);
        if (!isViewVisible) {
            Logger.d(tag, "not visibility");
            view.setTag("visible".hashCode(), false);
            return;
        }
        if (!hasEnoughSpace(view)) {
            Logger.d(tag, "show space not enough");
            view.setTag("visible".hashCode(), false);
            return;
        }
        // Visibility counts only when the screen is on and not locked; otherwise the tag is
        // cleared.
        if (ScreenUtils.isScreenOn(view.getContext()) && !ScreenUtils.isScreenLocked(view.getContext())) {
            Object tag = view.getTag("visible".hashCode());
            // Missing or non-Boolean tags count as not visible, so the first check on a fresh view
            // treats it as hidden.
            boolean isOldVisible = tag instanceof Boolean && (Boolean) tag;
            boolean isMostlyVisible = isMostlyVisible(view, forceCheck);
            // True means the view is off screen or at most 30% visible, which is treated as
            // covered.
            if (isMostlyVisible) {
                //被遮挡
                if (isOldVisible) {
                    view.setTag("visible".hashCode(), false);
                    Logger.d(this.tag, "is covered");
                    // Closes the running interval by adding the time since showStartTime.
                    if (showStartTime > 0) {
                        long delta = System.currentTimeMillis() - showStartTime;
                        if (delta > 0) {
                            totalShowTime += delta;
                        }
                    }
                }
            } else {
                // Only a hidden-to-visible change starts a new interval; removeMessages keeps at
                // most one pending show, so repeated scroll events don't stack shows.
                if (!isOldVisible) {
                    Logger.d(this.tag, "onAdShow");
                    view.setTag("visible".hashCode(), true);
                    showStartTime = System.currentTimeMillis();
                    showHandler.removeMessages(MSG_SHOW);
                    showHandler.sendEmptyMessageDelayed(MSG_SHOW, showDelayMs);
                }
            }
        } else {
            Logger.d(tag, "is screen off or screen lock");
            view.setTag("visible".hashCode(), false);
        }
    }

    // Reports the accumulated show time once
    private void trackShowTime(View view) {
        // tracked is set before any work, so even a failed attempt counts as the one report.
        if (!tracked) {
            tracked = true;
            try {
                if (view != null) {
                    Object tag = view.getTag("visible".hashCode());
                    // If the view is still visible, the running interval is added before
                    // reporting.
                    if (tag instanceof Boolean && (Boolean) tag && showStartTime > 0) {
                        long delta = System.currentTimeMillis() - showStartTime;
                        if (delta > 0) {
                            totalShowTime += delta;
                        }
                    }
                }
                Logger.d(tag, "trackShowTime " + totalShowTime);
                HashMap<String, Object> extMap = new HashMap<>();
                // The event is sent only when AdInfo and a context exist; otherwise only the log
                // line is written.
                if (adInfo != null && view != null && view.getContext() != null) {
                    extMap.put("ad_posid", adInfo.getExtra("adLocalPosId"));
                    extMap.put("app_pkg", packageName);
                    extMap.put("ad_id", adInfo.getAdsenseUniId());
                    extMap.put("ad_request_id", adInfo.getRequestId());
                    extMap.put("trans_data", adInfo.getExtra("trans_data"));
                    extMap.put("ad_type", adInfo.getAdType());
                    extMap.put("ad_show_time", totalShowTime);
                    EventTracker.getInstance().trackEvent(view.getContext(), 10135, extMap);
                }
            } catch (Exception e) {
                Logger.d(tag, "trackShowTime Exception :" + e);
            }
        }
    }

    /**
     * Both width and height must be at least minSizePx; a view not yet laid out has zero size and
     * fails.
     */
    private boolean hasEnoughSpace(View view) {
        if (view != null) {
            if (minSizePx <= 0) {
                minSizePx = ScreenUtils.dp2px(view.getContext(), 40.0f);
            }
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            if (viewWidth < minSizePx || viewHeight < minSizePx) {
                return false;
            }
            return true;
        }
        return false;
    }

    // Returns true when the view is off screen or at most 30% of it is visible
    private boolean isMostlyVisible(View view, boolean forceCheck) {
        Rect dRect = new Rect();
        boolean captured = view.getGlobalVisibleRect(dRect);
        if (captured) {
            // Integer division by 100 before the comparison: a measured 200x100 view gives 200, so
            // the limit is 6000; a visible rect of 100x50 = 5000 is at or below it and counts as
            // covered. A 15x10 view gives 1 and a limit of only 30.
            final long viewArea = view.getMeasuredHeight() * (long) view.getMeasuredWidth() / 100;
            final long visibleArea = dRect.height() * (long) dRect.width();
            return visibleArea <= viewArea * 30;
        } else {
            // getGlobalVisibleRect returns false when no part of the view is on screen, which also
            // counts as covered.
            return true;
        }
    }

    /**
     * Registers the scroll, focus, attach and hierarchy listeners that keep the visible tag and
     * show time current after the first check.
     */
    private void addWindowListeners(final View adView, final NativeAdInteractionListener listener, final boolean forceCheck) {
        if (adView != null) {
            try {
                final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Every scroll in the window runs the full visibility check again.
                        updateVisibility(adView, forceCheck);
                    }
                };
                ViewTreeObserver observer = adView.getViewTreeObserver();
                observer.addOnScrollChangedListener(scrollChangedListener);
                // Focus and attach listeners need API 18; below that only scroll changes are
                // tracked and trackShowTime is never called from here.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    //监听屏幕解锁，显示与隐藏
                    ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            Logger.d(tag, "onWindowFocusChanged hasFocus = " + hasFocus);
                            // Reads the tag set by updateVisibility; focus changes themselves
                            // don't change it.
                            Object tag = adView.getTag("visible".hashCode());
                            boolean isOldVisible = tag instanceof Boolean && (Boolean) tag;
                            if (hasFocus) {
                                //从前台恢复
                                if (isOldVisible && adView.isShown()) {
                                    // When focus returns, a view that was visible starts a new
                                    // interval and schedules a new show.
                                    showStartTime = System.currentTimeMillis();
                                    showHandler.removeMessages(MSG_SHOW);
                                    showHandler.sendEmptyMessageDelayed(MSG_SHOW, showDelayMs);
                                }

                            } else {
                                //切换到后台
                                if (isOldVisible) {
                                    // On focus loss, the running interval is added, then cleared
                                    // so the next event doesn't add it again, and any pending show
                                    // is cancelled.
                                    if (showStartTime > 0) {
                                        long delta = System.currentTimeMillis() - showStartTime;
                                        if (delta > 0) {
                                            totalShowTime += delta;
                                        }
                                    }
                                    showStartTime = 0;
                                    showHandler.removeMessages(MSG_SHOW);
                                }
                            }
                        }
                    };
                    observer.addOnWindowFocusChangeListener(focusChangeListener);

                    // Detaching from the window ends tracking: show time is reported once and the
                    // scroll and focus listeners are removed.
                    ViewTreeObserver.OnWindowAttachListener attachListener = new ViewTreeObserver.OnWindowAttachListener() {

                        @Override
                        public void onWindowAttached() {
                            Logger.d(tag, "onWindowAttached ");
                        }

                        @Override
                        public void onWindowDetached() {
                            Logger.d(tag, "onWindowDetached ");
                            try {
                                // Runs before the listeners are removed, so the final interval is
                                // included in the report.
                                trackShowTime(adView);
                                //界面销毁解绑
                                adView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                                adView.getViewTreeObserver().removeOnWindowFocusChangeListener(focusChangeListener);
                            } catch (Exception e) {
                                Logger.d(tag, "onWindowDetached Exception: " + e);
                            }
                        }
                    };
                    adView.getViewTreeObserver().addOnWindowAttachListener(attachListener);

                    // Replaces any hierarchy listener already set on the parent; only the direct
                    // parent at registration time is watched.
                    ViewParent parent = adView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                            @Override
                            public void onChildViewAdded(View parent, View child) {
                                if (adView == child) {
                                    Logger.d(tag, "onChildViewAdded : " + adView);
                                    // Re-adding the ad view restarts the interval start without
                                    // checking the visible tag.
                                    showStartTime = System.currentTimeMillis();
                                }
                            }

                            @Override
                            public void onChildViewRemoved(View parent, View child) {
                                if (adView == child) {
                                    Logger.d(tag, "onChildViewRemoved : " + adView);
                                    // Removing a visible ad view adds the running interval and
                                    // clears showStartTime.
                                    Object tag = adView.getTag("visible".hashCode());
                                    boolean isVisible = tag instanceof Boolean && (Boolean) tag;
                                    if (isVisible) {
                                        if (showStartTime > 0) {
                                            long delta = System.currentTimeMillis() - showStartTime;
                                            if (delta > 0) {
                                                totalShowTime += delta;
                                            }
                                        }
                                        showStartTime = 0;
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure while registering is logged, and the listeners added before it stay
                // in place.
                Logger.d(tag, "addWindowListener Exception : " + e);
            }
        }
    }
}
