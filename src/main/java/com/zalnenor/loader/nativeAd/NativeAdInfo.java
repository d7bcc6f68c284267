/*
 * Wraps an AdInfo as a BCNativeAdInfo and tracks impressions and clicks on the Android views that
 * show the ad. The getters forward title, text, images and expiry from mAdInfo, with fixed
 * defaults when it is null. Scroll, window-focus, attach and hierarchy callbacks run visibility
 * checks that keep a Boolean tag on the container, and an impression is reported only if that tag
 * is still true MIN_SHOW_TIME after it turned true. Visible time builds up in mShowTime and is
 * sent once to Tracker when the window detaches. A touch listener stores coordinates on down and
 * up, so the click listeners, which share one 2-second debounce, can pass them on to AdInfo.
 */
package com.zalnenor.loader.nativeAd;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import android.support.annotation.NonNull;

import com.zalnenor.activities.details.cache.AdInfoCache;
import com.zalnenor.common.Device;
import app.common.log.Logger;
import com.zalnenor.common.utils.DisplayUtils;
import com.zalnenor.loader.AdInfo;
import com.zalnenor.loader.ClickInfo;
import com.zalnenor.loader.listener.AdDownloadListener;
import com.zalnenor.loader.listener.NativeAdInteractionListener;
import com.bc.loader.opensdk.BCImage;
import com.zalnenor.loader.opensdk.BCNativeAdInfo;
import com.zalnenor.tracker.Tracker;
import com.zalnenor.tracker.TrackerEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeAdInfo implements BCNativeAdInfo {

    public String TAG = "NativeAdInfo";
    public AdInfo mAdInfo;
    public NativeAdInteractionListener mNativeAdInteractionListener;
    public String mPkgName;
    /**
     * Cached pixel size of 40dp, left at 0 until isShowSpaceEnough first runs and fills it from
     * the view's context.
     */
    public int DP_40 = 0;
    public final float MIN_SHOW_AREA = 0.5f;
    public final long MIN_CLICK_TIME = 2000;//间隔时间小于MIN_CLICK_TIME 毫秒的点击会被过滤
    /**
     * Shared by both click listeners, so a click on a plain click view also blocks a creative
     * click within MIN_CLICK_TIME, and the other way round.
     */
    public long mLastClickTime;
    /**
     * Up/down coordinates written by mOnTouchListener and read by the click listeners; the X/Y
     * pairs are view-local and the Raw pairs are screen coordinates, as MotionEvent gives them.
     */
    public int mUpX;
    public int mUpY;
    public int mDownX;
    public int mDownY;
    public int mRawUpX;
    public int mRawUpY;
    public int mRawDownX;
    public int mRawDownY;
    /**
     * Bound to the main looper, so the delayed impression checks run on the UI thread, where view
     * tags may be read.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public final long MIN_SHOW_TIME = 1000;//有效曝光时间
    /**
     * Milliseconds the ad has been counted as visible, summed over every visible span.
     */
    public long mShowTime = 0;
    /**
     * Start of the current visible span in wall-clock milliseconds; 0 means no span is open, and
     * every accumulation step skips adding when it is 0.
     */
    public long mFocusedTime = 0;
    /**
     * Set once trackShowTime has run, so show time is reported at most once per instance.
     */
    public boolean mIsTrackShowTime = false;

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, View clickView, View creativeClickView, NativeAdInteractionListener listener) {
    }


    /**
     * Walks up the parent chain recursively; the view and every View ancestor must be VISIBLE with
     * alpha above 0.8, so alpha exactly 0.8 fails. The walk ends with true when the parent is not
     * a View, as at the top of the hierarchy, and a null view gives false.
     */
    private boolean isVisibility(View view) {
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE || view.getAlpha() <= 0.8f) {
                return false;
            }
            ViewParent viewParent = view.getParent();
            if (viewParent != null && viewParent instanceof View) {
                return isVisibility((View) viewParent);
            }
            return true;
        }
        return false;
    }

    /**
     * Both width and height must reach 40dp; a null view, or one not yet laid out with a size of
     * 0, gives false.
     */
    private boolean isShowSpaceEnough(View view) {
        if (view != null) {
            if (DP_40 <= 0) {
                DP_40 = DisplayUtils.dp2px(view.getContext(), 40);
            }
            if (view.getWidth() >= DP_40 && view.getHeight() >= DP_40) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installs listeners on the container's ViewTreeObserver and on its parent. Scroll changes
     * rerun checkAdShow. On API 18+ focus, attach and hierarchy callbacks open and close visible
     * spans in mFocusedTime and mShowTime, and detaching reports the total. Any exception while
     * installing is only logged, and a null container installs nothing.
     */
    private void addWindowListener(View container, NativeAdInteractionListener nativeAdInteractionListener, boolean isPackageinstaller) {
        if (container != null) {
            try {
                ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Every scroll anywhere in the view tree re-evaluates visibility, so
                        // checkAdShow must stay cheap and must be able to repeat without harm.
                        checkAdShow(container, isPackageinstaller);
                    }
                };
                container.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                // OnWindowFocusChangeListener and OnWindowAttachListener need API 18, so on older
                // devices only scroll changes drive visibility and show time is never reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ViewTreeObserver.OnWindowFocusChangeListener onWindowFocusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasWindowFocus) {
                            Logger.info(TAG, "onWindowFocusChanged hasFocus = " + hasWindowFocus);
                            boolean isVisible = false;
                            // The key is the hash of "visible", matching the key checkAdShow
                            // writes, so the tag tells whether the ad is currently counted as
                            // visible.
                            int viewHashCode = "visible".hashCode();
                            Object tag = container.getTag(viewHashCode);
                            if (tag instanceof Boolean) {
                                isVisible = (boolean) tag;
                            }
                            if (hasWindowFocus) {
                                // Regaining focus reopens the span and posts a fresh impression
                                // check only if the ad was already marked visible and is still
                                // shown; the tag is read again after the delay, so losing
                                // visibility within MIN_SHOW_TIME cancels the report.
                                if (isVisible && container.isShown()) {
                                    mFocusedTime = System.currentTimeMillis();
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int viewHashCode = "visible".hashCode();
                                            Object tag = container.getTag(viewHashCode);
                                            if (tag instanceof Boolean) {
                                                boolean isVisible = (boolean) tag;
                                                if (isVisible) {
                                                    if (nativeAdInteractionListener != null) {
                                                        nativeAdInteractionListener.onAdShow(NativeAdInfo.this);
                                                    }
                                                    NativeAdInfo.this.onAdShow(container);
                                                }
                                            }
                                        }
                                    }, MIN_SHOW_TIME);
                                }
                            } else {
                                // Losing focus closes the open span: e.g. mFocusedTime 10000 and
                                // now 13500 adds 3500 ms to mShowTime, then mFocusedTime becomes
                                // 0, so a second loss adds nothing.
                                if (isVisible) {
                                    if (mFocusedTime > 0) {
                                        long duration = System.currentTimeMillis() - mFocusedTime;
                                        if (duration > 0) {
                                            mShowTime += duration;
                                        }
                                    }
                                    mFocusedTime = 0;
                                }
                            }
                        }
                    };
                    container.getViewTreeObserver().addOnWindowFocusChangeListener(onWindowFocusChangeListener);
                    ViewTreeObserver.OnWindowAttachListener onWindowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {
                        @Override
                        public void onWindowAttached() {
                            Logger.info(TAG, "onWindowAttached ");
                        }

                        @Override
                        public void onWindowDetached() {
                            // Reports the show time first, while the tag still reflects the last
                            // state, then removes the scroll and focus listeners so this container
                            // stops driving checks after detach.
                            Logger.info(TAG, "onWindowDetached ");
                            try {
                                trackShowTime(container);
                                container.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                                container.getViewTreeObserver().removeOnWindowFocusChangeListener(onWindowFocusChangeListener);
                            } catch (Exception e) {
                                Logger.info(TAG, "onWindowDetached Exception: " + e);
                            }
                        }
                    };
                    container.getViewTreeObserver().addOnWindowAttachListener(onWindowAttachListener);
                    ViewParent parent = container.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                            @Override
                            public void onChildViewAdded(View parent, View child) {
                                // Only the ad container itself restarts the span when it is
                                // re-added; other children added to the same parent are ignored.
                                if (container == child) {
                                    Logger.info(TAG, "onChildViewAdded : " + (container));
                                    mFocusedTime = System.currentTimeMillis();
                                }
                            }

                            @Override
                            public void onChildViewRemoved(View parent, View child) {
                                // Removing the container closes the open span in the same way as
                                // losing window focus, but only while the tag says it is visible.
                                if (container == child) {
                                    Logger.info(TAG, "onChildViewRemoved : " + (container));
                                    boolean isVisible = false;
                                    int viewHashCode = "visible".hashCode();
                                    Object tag = container.getTag(viewHashCode);
                                    if (tag instanceof Boolean) {
                                        isVisible = (boolean) tag;
                                    }
                                    if (isVisible) {
                                        if (mFocusedTime > 0) {
                                            long duration = System.currentTimeMillis() - mFocusedTime;
                                            if (duration > 0) {
                                                mShowTime += duration;
                                            }
                                        }
                                        mFocusedTime = 0;
                                    }
                                }
                            }
                        });
                    }

                }
            } catch (Exception e) {
                Logger.info(TAG, "addWindowListener Exception : " + e);
            }
        }
    }

    /**
     * Adds any span still open to mShowTime, then sends the total with the ad's identifiers as
     * EVENT_KEY_SHOW_TIME. The flag is set before the work starts, so a failure inside still stops
     * later calls from reporting.
     */
    private void trackShowTime(View container) {
        if (mIsTrackShowTime) {
            return;
        }
        mIsTrackShowTime = true;
        try {
            if (container != null) {
                Object tag = container.getTag("visible".hashCode());
                if (tag instanceof Boolean) {
                    boolean isVisible = (boolean) tag;
                    if (isVisible) {
                        // The open span is added here but mFocusedTime is not cleared, because
                        // nothing accumulates after this point.
                        if (mFocusedTime > 0) {
                            long duration = System.currentTimeMillis() - mFocusedTime;
                            if (duration > 0) {
                                mShowTime += duration;
                            }
                        }
                    }
                }
            }
            Logger.info(TAG, "trackShowTime " + mShowTime);
            HashMap paramsMap = new HashMap<>();
            // Without mAdInfo no event is sent, although mIsTrackShowTime stays set.
            if (mAdInfo != null && container.getContext() != null) {
                paramsMap.put("adsense_posid", mAdInfo.getExtra("adLocalPosId"));
                paramsMap.put("app_pkg", mPkgName);
                paramsMap.put("ad_id", mAdInfo.getAdsenseUniId());
                paramsMap.put("ad_request_id", mAdInfo.getRequestId());
                paramsMap.put("trans_data", mAdInfo.getExtra("trans_data"));
                paramsMap.put("ad_type", mAdInfo.getAdType());
                paramsMap.put("ad_show_time", mShowTime);
                Tracker.getTracker().trackEventByMap(container.getContext(), TrackerEventType.EVENT_KEY_SHOW_TIME, paramsMap);
            }
        } catch (Exception e) {
            Logger.info(TAG, "trackShowTime Exception :" + e);
        }
    }

    /**
     * Rejects views that are hidden or under 40dp, then compares the covered test with the visible
     * tag. The tag switches to false when the view becomes covered and to true when it becomes
     * uncovered, so repeated scroll callbacks in the same state do nothing.
     */
    private void checkAdShow(View view, boolean isPackageinstaller) {
        if (!isVisibility(view)) {
            Logger.info(TAG, "not visibility");
            return;
        }
        if (!isShowSpaceEnough(view)) {
            Logger.info(TAG, "show space not enough");
            return;
        }
        boolean isVisible = false;
        int viewHashCode = "visible".hashCode();
        Object tag = view.getTag(viewHashCode);
        if (tag instanceof Boolean) {
            isVisible = (boolean) tag;
        }
        if (isViewCovered(view, isPackageinstaller)) {
            // Switching to covered adds the time since mFocusedTime to mShowTime; if the tag was
            // already false, nothing is recorded.
            if (isVisible) {
                view.setTag(viewHashCode, false);
                Logger.info(TAG, "is covered");
                if (mFocusedTime > 0) {
                    long duration = System.currentTimeMillis() - mFocusedTime;
                    if (duration > 0) {
                        mShowTime += duration;
                    }
                }
            }
        } else {
            // Each switch to uncovered opens a span and posts a check; if the tag is still true
            // after MIN_SHOW_TIME, the listener and AdInfo are told of an impression.
            if (!isVisible) {
                Logger.info(TAG, "onAdShow");
                view.setTag(viewHashCode, true);
                mFocusedTime = System.currentTimeMillis();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int viewHashCode = "visible".hashCode();
                        Object tag = view.getTag(viewHashCode);
                        if (tag instanceof Boolean) {
                            boolean isVisible = (boolean) tag;
                            if (isVisible) {
                                if (mNativeAdInteractionListener != null) {
                                    mNativeAdInteractionListener.onAdShow(NativeAdInfo.this);
                                }
                                NativeAdInfo.this.onAdShow(view);
                            }
                        }
                    }
                }, MIN_SHOW_TIME);
            }
        }
    }

    private void onAdShow(View view) {
        if (mAdInfo != null) {
            mAdInfo.onAdShow(view);
        }
    }

    /**
     * Returns true when the view is not shown, when less than about half of it is on screen, or
     * when a later-drawn visible sibling of the view or of any ancestor overlaps more than half of
     * the view's visible rectangle. The isPackageinstaller flag only adds the name-based skip for
     * siblings.
     */
    private boolean isViewCovered(View view, boolean isPackageinstaller) {
        if (!view.isShown()) {
            return true;
        }
        //先判断是否父布局的范围内
        Rect r = new Rect();
        // getGlobalVisibleRect fills r with the on-screen part in window coordinates and returns
        // false when no part is visible.
        boolean isVisible = view.getGlobalVisibleRect(r);
        Rect hitRect = new Rect();
        view.getHitRect(hitRect);
        // Keeps the hit rectangle, which is in parent coordinates, only when r sits at the window
        // origin and the hit rectangle does not; in every other case r is used.
        if (r.top != 0 || r.left != 0 || hitRect.left == 0 && hitRect.top == 0) {
            hitRect = r;
        }
        // Integer division comes first: a measured height of 300 gives 150, but 250 gives 2 * 50 =
        // 100.
        int maxHeight = view.getMeasuredHeight() / 100 * 50;
        int maxWidth = view.getMeasuredWidth() / 100 * 50;
        boolean isLargeEnough = hitRect.height() >= maxHeight && hitRect.width() >= maxWidth;
        // The extra bounds check applies only when the hit rectangle was kept: its top must lie
        // between -maxHeight and screen height minus maxHeight, and its left likewise for the
        // width.
        if (!hitRect.equals(r)) {
            isLargeEnough = isLargeEnough && hitRect.top > -maxHeight && hitRect.top < Device.getScreenHeight(view.getContext()) - maxHeight;
            isLargeEnough = isLargeEnough && hitRect.left > -maxWidth && hitRect.left < Device.getScreenWidth(view.getContext()) - maxWidth;
        }
        boolean isVisbile = isVisible && isLargeEnough;
        if (!isVisbile) {
            return true;
        }
        //判断是否有其他view盖在上面
        while (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent == null) {
                break;
            }
            if (parent.getVisibility() != View.VISIBLE) {
                Logger.info(TAG, "parent of view is not visible");
                return true;
            }
            // If the view is not found, the index equals the child count and no siblings are
            // checked at that level.
            int index = indexOfViewInParent(view, parent);
            // Check if a sibling view covers this view now
            for (int i = index + 1; i < parent.getChildCount(); i++) {
                View otherView = parent.getChildAt(i);
                if (otherView == null) {
                    continue;
                }
                if (otherView.getVisibility() != View.VISIBLE || otherView.getAlpha() == 0) {
                    continue;
                }
                // With isPackageinstaller set, a sibling whose resource entry name ends with
                // "amigo_magic_bar_bg" is never treated as covering.
                if (isPackageinstaller) {
                    String viewName = getViewName(otherView);
                    if (viewName != null && viewName.endsWith("amigo_magic_bar_bg")) {
                        Logger.info(TAG, "is amigo_magic_bar_bg ");
                        continue;
                    }
                }
                Rect otherRect = new Rect();
                otherView.getGlobalVisibleRect(otherRect);
                // Overlap is always measured against r, the ad's own visible rectangle, not
                // against the ancestor now being climbed.
                if (isIntersect(r, otherRect)) {
                    Logger.info(TAG, "isViewCovered intersects otherView = " + otherView);
                    return true;
                }
            }
            view = parent;
        }
        return false;
    }

    /**
     * Returns the resource entry name for the view's id, or "" when the lookup throws, as it does
     * for a view with no id resource.
     */
    public String getViewName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId()); // 获取view的资源名
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Covered means the overlap is strictly more than half of rect1's area: a 100x100 rect1
     * (10000) with an overlap of 60x100 (6000) beats 5000 and counts as covered, while exactly
     * 5000 does not.
     */
    private boolean isIntersect(Rect rect1, Rect rect2) {
        long intersectSpace = getIntersectSpace(rect1, rect2);
        long allPos = (long) rect1.width() * rect1.height();
        //有交集且交集面积超过所占大小的一半
        return intersectSpace > 0 && intersectSpace > (allPos / 100 * 50);
    }

    private long getIntersectSpace(Rect rect1, Rect rect2) {
        // Example: rect1 (0,0,100,100) and rect2 (40,0,140,100) give height 100 - 0 = 100 and
        // width 100 - 40 = 60, so the overlap is 6000.
        int minBottom = Math.min(rect1.bottom, rect2.bottom);
        int maxTop = Math.max(rect1.top, rect2.top);
        int hight = minBottom - maxTop;
        int minRight = Math.min(rect1.right, rect2.right);
        int maxLeft = Math.max(rect1.left, rect2.left);
        int widht = minRight - maxLeft;
        // Height and width are signed spans, clamped at 0 so that rectangles apart give no area.
        // Multiplying as long keeps large rectangles from overflowing int.
        return (long) Math.max(0, hight) * Math.max(0, widht);
    }

    /**
     * Return the index of the child view in the parent.
     */
    private int indexOfViewInParent(View view, ViewGroup parent) {
        // Linear scan by reference; if the view is missing, the loop runs out and the child count
        // is returned.
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == view)
                break;
        }
        return index;
    }

    @Override
    public int getActionType() {
        // Without mAdInfo the action type defaults to 1.
        if (mAdInfo != null) {
            return mAdInfo.getActionType();
        }
        return 1;
    }

    @Override
    public int getContentType() {
        if (mAdInfo != null) {
            return mAdInfo.getContentType();
        }
        return 0;
    }

    @Override
    public List<BCImage> getImageList() {
        // Collects every image of type 0 or -1 in list order, skipping nulls. The result can be an
        // empty list when none match, and it is null when there is no mAdInfo or no images.
        if (mAdInfo != null) {
            List<AdInfo.Image> images = mAdInfo.getImages();
            if (images != null && images.isEmpty() == false) {
                List<BCImage> bcImages = new ArrayList<BCImage>();
                for (AdInfo.Image img : images) {
                    if (img == null) {
                        continue;
                    }
                    if (img.getType() == 0 || img.getType() == -1 ) {
                        bcImages.add(new BCImage(img.getWidth(), img.getHeight(), img.getType(), img.getUrl(), img.getMd5()));
                    }
                }
                return bcImages;
            }
        }
        return null;
    }

    @Override
    public BCImage getIcon() {
        // The first image of type 1 becomes the icon; null when none exists.
        if (mAdInfo != null) {
            List<AdInfo.Image> images = mAdInfo.getImages();
            if (images != null && images.isEmpty() == false) {
                for (AdInfo.Image img : images) {
                    if (img == null) {
                        continue;
                    }
                    if (img.getType() == 1) {
                        return new BCImage(img.getWidth(), img.getHeight(), img.getType(), img.getUrl(), img.getMd5());
                    }
                }
            }
        }
        return null;
    }

    @Override
    public BCImage getImage() {
        // Picks the first image of type 0 or -1, the same one getImageList puts first.
        if (mAdInfo != null) {
            List<AdInfo.Image> images = mAdInfo.getImages();
            if (images != null && images.isEmpty() == false) {
                for (AdInfo.Image img : images) {
                    if (img == null) {
                        continue;
                    }
                    if (img.getType() == 0 || img.getType() == -1) {
                        return new BCImage(img.getWidth(), img.getHeight(), img.getType(), img.getUrl(), img.getMd5());
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (mAdInfo != null) {
            return mAdInfo.getTitle();
        }
        return "";
    }

    @Override
    public String getDescription() {
        if (mAdInfo != null) {
            return mAdInfo.getDesc();
        }
        return "";
    }

    @Override
    public String getBtnText() {
        if (mAdInfo != null) {
            return mAdInfo.getBtnText();
        }
        return "";
    }

    @Override
    public boolean isShowAdSponsor() {
        if (mAdInfo != null) {
            return mAdInfo.isShowAdSponsor();
        }
        return false;
    }

    @Override
    public int getExpireTime() {
        if (mAdInfo != null) {
            return mAdInfo.getExpireTime();
        }
        return 0;
    }

    @Override
    public long getExpireUnixTime() {
        if (mAdInfo != null) {
            return mAdInfo.getExpireUnixTime();
        }
        return 0;
    }

    /**
     * Forwards to AdInfo only; with no mAdInfo the listener is dropped.
     */
    @Override
    public void setDownloadListener(AdDownloadListener listener) {
        if (mAdInfo != null) {
            mAdInfo.setDownloadListener(listener);
        }
    }

    /**
     * Runs AdInfo's click handling with the coordinates mOnTouchListener recorded for this
     * gesture, then notifies the interaction listener. A click within MIN_CLICK_TIME of the
     * previous accepted click is dropped, and Math.abs also drops one if the clock moved back by
     * less than that.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long clickTime = System.currentTimeMillis();
            if (Math.abs(clickTime - mLastClickTime) < MIN_CLICK_TIME) {
                Logger.info(TAG, "click too fast");
                return;
            }
            mLastClickTime = clickTime;
            onAdClicked(null, view, new ClickInfo(mDownX, mDownY, mUpX, mUpY), new ClickInfo(mRawDownX, mRawDownY, mRawUpX, mRawUpY));
            if (mNativeAdInteractionListener != null) {
                mNativeAdInteractionListener.onAdClicked(view, NativeAdInfo.this);
            }
        }
    };
    /**
     * Same debounce and coordinate handling as mClickListener, but routed to the creative-click
     * paths of AdInfo and the listener.
     */
    public View.OnClickListener mCreativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long clickTime = System.currentTimeMillis();
            if (Math.abs(clickTime - mLastClickTime) < MIN_CLICK_TIME) {
                Logger.info(TAG, "click too fast");
                return;
            }
            mLastClickTime = clickTime;
            onAdCreativeClicked(null, view, new ClickInfo(mDownX, mDownY, mUpX, mUpY), new ClickInfo(mRawDownX, mRawDownY, mRawUpX, mRawUpY));
            if (mNativeAdInteractionListener != null) {
                mNativeAdInteractionListener.onAdCreativeClick(view, NativeAdInfo.this);
            }
        }
    };

    /**
     * Returns false so the event still reaches the view's own handling and the click listener
     * fires afterwards; down and up coordinates are stored before that click runs.
     */
    public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();

                mRawDownX = (int) event.getRawX();
                mRawDownY = (int) event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mUpX = (int) event.getX();
                mUpY = (int) event.getY();

                mRawUpX = (int) event.getRawX();
                mRawUpY = (int) event.getRawY();
            }
            return false;
        }
    };

    /**
     * Every non-null view gets the touch recorder and the plain click listener; a null or empty
     * list changes nothing.
     */
    private void registerClickView(List<View> clickViews) {
        if (clickViews == null || clickViews.isEmpty()) {
            return;
        }
        for (View view : clickViews) {
            if (view == null) {
                continue;
            }
            view.setOnTouchListener(mOnTouchListener);
            view.setOnClickListener(mClickListener);
        }
    }

    /**
     * Same as registerClickView, but with the creative click listener; a view in both lists keeps
     * whichever listener was set last.
     */
    private void registerCreativeClickView(List<View> creativeClickViews) {
        if (creativeClickViews == null || creativeClickViews.isEmpty()) {
            return;
        }
        for (View view : creativeClickViews) {
            if (view == null) {
                continue;
            }
            view.setOnTouchListener(mOnTouchListener);
            view.setOnClickListener(mCreativeClickListener);
        }
    }

    /**
     * Stores the ad and also saves it in the AdInfoCache singleton, so it can be looked up there.
     */
    public void setAdInfo(AdInfo adInfo) {
        this.mAdInfo = adInfo;
        AdInfoCache.getInstance().saveLoaderAdInfo(adInfo);
    }

    /**
     * Records the container size on the AdInfo before forwarding the click, so the size is set
     * when AdInfo handles it; the click listeners pass null for the activity.
     */
    private void onAdClicked(Activity activity, View adContainer, ClickInfo clickInfo, ClickInfo rawClickInfo) {
        if (mAdInfo != null) {
            mAdInfo.setAdWith(adContainer.getWidth());
            mAdInfo.setAdHeight(adContainer.getHeight());
            mAdInfo.onAdClicked(activity, adContainer, clickInfo, rawClickInfo);
        }
    }

    /**
     * Same as onAdClicked but calls the creative-click entry point, passing true as its last
     * argument.
     */
    private void onAdCreativeClicked(Activity activity, View adContainer, ClickInfo clickInfo, ClickInfo rawClickInfo) {
        if (mAdInfo != null) {
            mAdInfo.setAdWith(adContainer.getWidth());
            mAdInfo.setAdHeight(adContainer.getHeight());
            mAdInfo.onAdCreativeClicked(activity, adContainer, clickInfo, rawClickInfo, true);
        }
    }

}
