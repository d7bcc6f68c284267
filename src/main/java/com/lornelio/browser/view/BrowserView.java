/*
 * Hosts the browser screen as a FrameLayout that stacks a header (usually the URL bar), a content
 * area, a footer menu bar with an 8-pixel shadow, and overlays such as a bottom slider, page
 * switcher, download button and full-screen loading view. In the content area, home-type views
 * (navigation, QuYing, joke) are added once and then shown or hidden, while a new TabPageFlipper
 * replaces the old one. The layout params built in the constructor are shared and changed by
 * setContent, updateTopMargin, setFooterState, updateFooterLayout and restoreHeaderPosition. topY
 * is the offset added above the header and page content. dispatchTouchEvent tests touches against
 * cached header, footer and anchor rectangles before passing them to touchListener, and helper
 * listener classes reach the internal state through the static accessors at the end.
 */
package com.lornelio.browser.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.i.wv.WebView;
import com.lornelio.browser.joke.view.JokeView;
import com.lornelio.browser.navigation.NavigationView;
import com.quqi.browser.R;

import app.browser.core.AnalyticsTracker;
import app.browser.core.Destroyable;
import app.browser.core.SingletonHolder;
import app.anim.QuartEaseOutInterpolator;
import app.browser.core.config.AppConfig;
import app.browser.core.joke.detail.StatisticsUtils;
import app.browser.ui2.ContextMenuController;
import app.browser.ui.AnimationFlagClearListener;
import app.browser.ui.AttachBrowserTask;
import app.browser.ui.BrowserHandler;
import app.browser.ui.BrowserTab;
import app.browser.core.ui.ContentSlideOutLeftListener;
import app.browser.core.ui.ContentSlideOutRightListener;
import app.browser.core.ui.DelayedLayoutTask;
import app.browser.core.ui.DownloadButtonClickListener;
import app.browser.ui.DownloadButtonRunnable;
import app.browser.core.ui.FooterAnimationListener;
import app.browser.ui.GlobalLayoutListener;
import app.browser.core.ui.HeaderOffsetUpdateListener;
import app.browser.core.ui.HeaderSlideListener;
import app.browser.core.ui.HideAnimationEndListener;
import app.browser.ui.KeyboardCheckTask;
import app.browser.ui.LayoutRestoreListener;
import app.browser.ui.PendingFlagResetListener;
import app.browser.core.ui.PostLayoutRunnable;
import app.browser.ui.PostScrollTask;
import app.browser.core.ui.RestoreTask;
import app.browser.core.ui.TopMarginAnimatorListener;
import app.browser.core.ui.TouchListener;
import app.browser.core.util.AnimationListenerAdapter;
import app.device2.DebugConfig;
import app.device2.OnItemActionListener;
import app.device2.StringUtils;
import app.user.StatusBarUtils;
import app.common.log.Logger;

public class BrowserView extends FrameLayout implements Destroyable, UrlProgressBar.OnProgressListener {
    /**
     * Static, so all BrowserView instances share it; it is written only through setHideHeaderDelay
     * and read through getHideHeaderDelay.
     */
    public static int hideHeaderDelay;
    /**
     * Footer height taken from WebBottomMenuBar in initLayoutParams. It is used as the content
     * bottom margin, the footer height, the shadow's bottom margin and the downward shift in
     * animateFooter.
     */
    public static int menuBarHeight;

    /**
     * Screen height minus this view's height, recomputed in onSizeChanged; e.g. a 1920-pixel
     * screen and a 1776-pixel view give 144.
     */
    public static int screenOffset;
    /**
     * urlBarHeight and toolbarHeight are static and are both set to 48 dp in pixels by every
     * constructor, so the last instance built decides them for all instances.
     */
    public static int toolbarHeight;
    public static int urlBarHeight;
    /**
     * True while a home-type view is the content and false while a TabPageFlipper is; set in
     * setContent.
     */
    public static boolean showNavigation = true;
    /**
     * Cached on-screen rectangles used for touch hit tests. A bottom of -1 marks a rect as stale
     * so measureVisibleRect refills it, and resetRectBottoms puts that marker on footerRect,
     * headerRect and bottomRect.
     */
    public final Rect footerRect = new Rect();
    public final Rect headerRect = new Rect();
    public final Rect bottomRect = new Rect();
    public final Rect visibleFrame = new Rect();
    public static final String TAG = "BrowserView";

    /**
     * Message codes for handler: setRelativeParams(true) sends MSG_SHOW_HEADER, and
     * setRelativeParams(false) removes any pending message with either code.
     */
    public static final int MSG_SHOW_HEADER = 1001;
    public static final int MSG_HIDE_HEADER = 1002;

    /**
     * Shared by setContentWithAnimation, where they choose the slide direction, and by
     * animateHeader and animateFooter, where NONE moves, FORWARD fades and BACKWARD does both.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_FORWARD = 1;
    public static final int MODE_BACKWARD = 2;
    public static final int SCROLL_THRESHOLD = 15;

    public QuYingView quYingView;

    public JokeView jokeView;

    /**
     * Values stored in urlBarMode; applyPadding pads the content in STATE_COLLAPSED and pads the
     * header in any other mode.
     */
    public interface ViewMode {
        int STATE_COLLAPSED = 0;
        int STATE_EXPANDED = 1;
    }

    public View header;

    public TabPageFlipper tabFlipper;

    public View pageSwitcher;

    public ImageView downloadButton;

    /**
     * Receives fixed numeric codes from touch handling and content switches; isTouchBlocked reads
     * the result of one of these codes as a boolean.
     */
    public OnItemActionListener actionListener;

    public ImageView shadowImage;

    public NewUrlBar urlBar;

    public View content;

    /**
     * Set from outside through setBottomSliderPopup and cleared when hideBottomSliderView closes
     * the popup without animation.
     */
    public PopupWindow bottomSliderPopup;

    public View footer;

    public View popupView;

    public View fullScreenLoadingView;

    /**
     * Overlay added once by showBottomSlider and afterwards only toggled. While it is non-null,
     * restoreHeaderPosition does nothing and an outside touch does not restore a hidden footer.
     */
    public View bottomSlider = null;

    public FrameLayout.LayoutParams headerParams;

    public FrameLayout.LayoutParams contentParams;

    public FrameLayout.LayoutParams footerParams;

    public FrameLayout.LayoutParams shadowParams;

    public FrameLayout.LayoutParams fullParams;

    /**
     * dispatchTouchEvent reads this to route touches to the footer-restore branch, and
     * setFooterState uses it as a gate. setFooterState sets it to its second argument and
     * updateFooterLayout clears it.
     */
    public boolean footerHidden = false;

    public boolean bottomMenuShown = false;

    /**
     * Set when a gesture must be swallowed; every following event is consumed until an ACTION_UP
     * clears it.
     */
    public boolean touchConsumed = false;

    /**
     * footerAnimating, popupAnimating and contentAnimating each feed isAnimating, which makes
     * dispatchTouchEvent swallow any new gesture; this class sets each one where the matching
     * animation starts.
     */
    public boolean footerAnimating = false;

    public boolean popupAnimating = false;

    public boolean contentAnimating = false;

    /**
     * Also counted by isAnimating, and while true it blocks animateTopMargin and animateHeader.
     */
    public boolean headerLocked = false;

    /**
     * When true, registerLayoutListener does not attach layoutListener; it is written through
     * setLayoutSuppressed.
     */
    public boolean suppressLayout = false;

    /**
     * View whose visible area is copied into bottomRect on every down or move while the bottom
     * menu shows; hideBottomSliderView clears it.
     */
    public View bottomAnchor;

    public int urlBarMode = 0;

    public boolean visibleFlag = true;

    public boolean specialSite = false;

    public NavigationView navigationView;

    /**
     * Kept as one instance so that registerLayoutListener and onDestroy remove exactly the
     * listener that was added.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutListener(this);

    /**
     * Content height cached by isContentScrollable the first time it reads a non-zero value.
     */
    public int contentHeight = 0;

    public View bottomSliderView;

    /**
     * One tenth of toolbarHeight, set in initLayoutParams; e.g. 144 px gives 14 through integer
     * division.
     */
    public int scrollSlop = 0;

    /**
     * Top offset placed above the header and page content, changed through setTopPosition.
     */
    public int topY;

    /**
     * Field initializers run before the constructor body, so this starts at 0 rather than the
     * later scrollSlop; setRelativeParams(false) copies the computed slop in.
     */
    public int scrollDistance = scrollSlop;

    public final Handler handler = new BrowserHandler(this);

    /**
     * These runnables and listeners are created once per instance so the same objects can be
     * removed later, as onDestroy and resetHeaderLayout do with hideHeaderTask.
     */
    public final Runnable showHeaderTask = new AttachBrowserTask(this);

    public final Runnable hideHeaderTask = new KeyboardCheckTask(this);

    public final Runnable restoreTask = new RestoreTask(this);

    public final AnimationListenerAdapter hideListener = new HideAnimationEndListener(this);

    public ValueAnimator headerAnimator;

    /**
     * True when the header counts as resting at its offset. animateTopMargin moves up only while
     * this is true and down only while it is false, and restoreHeaderPosition, updateTopMargin and
     * the non-page branch of animateTopMargin set it back to true.
     */
    public boolean layoutDirty = true;

    public final View.OnTouchListener touchListener = new TouchListener(this);

    public final AnimationListenerAdapter contentAnimationEndListener = new AnimationFlagClearListener(this);

    public final AnimationListenerAdapter showAnimationListener = new PendingFlagResetListener(this);

    public static boolean fullScreen;

    /**
     * Whether the page now loading was opened from outside (another app, a notification); the
     * suggestion panel clears it when the user opens an address.
     */
    public static boolean isExternalOpen;

    /**
     * 地址栏当前未隐藏时将其隐藏
     *
     * @param visibility 地址栏当前可见性
     */
    private void setmGone(final int visibility) {
        // Hides the URL bar in every state except GONE, so an INVISIBLE bar is hidden as well;
        // without a urlBar nothing changes.
        switch (visibility) {
            case View.GONE:
                break;
            default:
                if (null != urlBar) {
                    urlBar.hideUrlBar(false);
                }
                break;
        }
    }

    private void setmVisible(final int visibility) {
        // Shows the URL bar unless it already reports VISIBLE, so both GONE and INVISIBLE lead to
        // showUrlBar(false).
        switch (visibility) {
            case View.VISIBLE:
                break;
            default:
                if (null != urlBar) {
                    urlBar.showUrlBar(false);
                }
                break;
        }
    }

    private int getHeaderVisible(){
        // Returns GONE when the header is not a NewUrlBar. updateTopMargin then sets the header
        // margin to zero.
        return null != urlBar ? urlBar.getUrlBarVisibility() : View.GONE;
    }


    public BrowserView(final Context context) {
        super(context);
        // The params must exist before any child is added, because setContent, setHeaderView and
        // setFooterView pass these instances to addView.
        initLayoutParams(context);
        // Posted, so PostScrollTask runs on the UI thread after the constructor returns.
        post(new PostScrollTask(this));
    }

    private void initLayoutParams(final Context context) {
        // Example: density 3.0 gives 144 px, so toolbarHeight is 144 and scrollSlop is 14.
        urlBarHeight = (int) (DebugConfig.getDensity() * 48.0F);
        toolbarHeight = urlBarHeight;
        scrollSlop = toolbarHeight / 10;
        menuBarHeight = WebBottomMenuBar.getMenuBarHeight();
        headerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        headerParams.gravity = Gravity.TOP;
        contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.TOP;
        contentParams.topMargin = 0;
        // The bottom margin reserves room for the footer, so page content ends at the footer's top
        // edge.
        contentParams.bottomMargin = menuBarHeight;
        fullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fullParams.gravity = Gravity.TOP;
        footerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, menuBarHeight);
        footerParams.gravity = Gravity.BOTTOM;
        shadowImage = new ImageView(context);
        shadowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        shadowImage.setImageResource(R.drawable.a0f);
        // An 8-pixel strip at the bottom, lifted by menuBarHeight so it sits directly on the
        // footer's top edge.
        shadowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 8);
        shadowParams.gravity = Gravity.BOTTOM;
        shadowParams.bottomMargin = menuBarHeight;
    }

    @Override
    public void bringChildToFront(final View child) {
        // A null child is ignored, so callers can pass header or bottomSlider without checking
        // them first.
        if (child == null) {
            return;
        }
        super.bringChildToFront(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // A second finger on a tab whose current URL is empty is swallowed. Any exception
            // during the lookup, such as no current activity, falls through to normal handling.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                BrowserTab currentTab = SingletonHolder.currentActivity.getCurrentTab();
                if (currentTab != null && StringUtils.isEmpty(currentTab.getCurrentUrl())) {
                    return true;
                }
            }
        } catch (Exception ignore) {

        }

        // A disabled view consumes every event, so no child sees it.
        if (!isEnabled()) {
            return true;
        }
        int action = event.getAction();

        // A gesture that starts while isAnimating is true is marked consumed, and the branch below
        // then eats its events up to ACTION_UP.
        if (isAnimating() && action == MotionEvent.ACTION_DOWN) {
            touchConsumed = true;
            return true;
        }

        if (touchConsumed) {
            if (action == MotionEvent.ACTION_UP) {
                touchConsumed = false;
            }
            return true;
        }

        // Each move is reported to actionListener with a fixed code before any routing happens.
        if (MotionEvent.ACTION_MOVE == event.getAction() && null != actionListener) {
            actionListener.onAction(66387973);
        }

        // On touch-down, the header and footer hit test may notify the listener; see
        // checkFooterTouch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            checkFooterTouch(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used because the cached rects come from
            // getGlobalVisibleRect.
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();
            // With the bottom menu open, a touch inside the anchor passes through. A touch on the
            // header or footer closes the menu without animation and passes through. Any other
            // touch closes the menu, restores a hidden footer and eats the rest of the gesture.
            if (bottomMenuShown) {
                // The header is measured only when its cache is stale, and the footer is measured
                // only in that same call, so the two rects refresh together.
                if (measureVisibleRect(header, headerRect)) {
                    measureVisibleRect(footer, footerRect);
                }
                // The anchor rect is refreshed on every down and move, unlike the cached header
                // and footer rects.
                updateBottomRect(bottomAnchor);
                if (bottomRect.contains(x, y)) {
                    return super.dispatchTouchEvent(event);
                } else if (headerRect.contains(x, y) || footerRect.contains(x, y)) {
                    hideBottomSliderView(false);
                    return super.dispatchTouchEvent(event);
                } else {
                    touchConsumed = true;
                    hideBottomSliderView(false);
                    if (footerHidden) {
                        updateFooterLayout(false);
                    }
                    return true;
                }
            }
            // With the footer flag set, a touch outside the header and footer restores the layout
            // without animation and is consumed. If a bottom slider exists, the touch goes to the
            // children instead.
            if (footerHidden) {
                if (measureVisibleRect(header, headerRect)) {
                    measureVisibleRect(footer, footerRect);
                }
                if (headerRect.contains(x, y)
                        || footerRect.contains(x, y)) {
                    return super.dispatchTouchEvent(event);
                } else {
                    if (!hasBottomSlider()) {
                        updateFooterLayout(false);
                        return true;
                    }
                    return super.dispatchTouchEvent(event);
                }
            }
        }
        try {
            // Scroll gestures reach touchListener only when the flipper's WebView reports
            // scrolling, the URL bar's progress has finished and no context menu is showing.
            // Exceptions here are logged so that normal dispatch still runs.
            if (isWebViewReady() && null != urlBar && urlBar.isProgressFinished() && null != touchListener && !ContextMenuController.isMenuShowing()) {
                touchListener.onTouch(BrowserView.this, event);
            }
        } catch (Exception e) {
            Logger.error(BrowserView.class.getName(), e.getMessage());
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isWebViewReady() {
        // Only a TabPageFlipper content can count as ready; any other content returns false.
        if (content instanceof TabPageFlipper) {
            return WebView.isScrolled();
        }
        return false;
    }

    private boolean measureVisibleRect(final View view, final Rect rect) {
        // Refills rect only when its bottom holds the -1 marker, and returns whether it did. A new
        // Rect has bottom 0, so nothing is measured until resetRectBottoms has run once.
        if (view != null && rect.bottom == -1) {
            view.getGlobalVisibleRect(rect);
            return true;
        }
        return false;
    }

    private void resetRectBottoms() {
        // Marks all three caches stale. It runs on configuration change and after setFooterState,
        // because the bars may have moved.
        footerRect.bottom = -1;
        headerRect.bottom = -1;
        bottomRect.bottom = -1;
    }

    private boolean isTouchBlocked() {
        // Asks the listener with a fixed code and casts the answer to boolean; a null answer or a
        // failing call yields false.
        try {
            if (null != actionListener) {
                return (boolean) actionListener.onAction(66387970);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private void checkFooterTouch(final MotionEvent event) {
        // Acts only when isTouchBlocked returns true.
        if (!isTouchBlocked()) {
            return;
        }
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        boolean inFooter = false;
        if (null != header && null != footer) {
            // The footer rect may be refreshed here, while headerRect is used as it was last
            // measured.
            measureVisibleRect(footer, footerRect);
            inFooter = headerRect.contains(x, y) || footerRect.contains(x, y);
        }
        // Notifies the listener with another fixed code when the down lands on the header or
        // footer.
        if (null != actionListener && inFooter) {
            actionListener.onAction(66387969);
        }
    }

    /**
     * Only the false case does anything: it reports the current content to the tab manager again.
     */
    public void updateContentState(final boolean shown) {
        if (!shown) {
            notifyContentChanged(content);
        }
    }

    /**
     * 显示bottomMenuView
     */
    public void showBottomSlider(final View view) {
        if (null != view) {
            // The first view passed is stored and added as a child. Later calls only make that
            // stored view visible again, whatever view they pass.
            if (null == bottomSlider) {
                bottomSlider = view;
                addView(bottomSlider);
            }
            bottomSlider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏bottomMenuView
     */
    public void hideBottomSlider(@android.support.annotation.Nullable final View view) {
        // Ignores its argument and hides the stored slider. The slider stays a child, so
        // hasBottomSlider stays true.
        if (null != bottomSlider) {
            bottomSlider.setVisibility(View.GONE);
        }
    }

    /**
     * 记录锚点view在屏幕上的可见区域
     */
    public void updateBottomRect(final View view) {
        if (null != view) {
            // Copies the view's visible on-screen area into bottomRect; a null view leaves the
            // previous rect unchanged.
            view.getGlobalVisibleRect(bottomRect);
        }
    }

    /**
     * 点击中断动画
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void cancelHeaderAnimation() {
        // Only a running animator is cancelled; a finished or missing one is left alone.
        if (null != headerAnimator && headerAnimator.isRunning()) {
            headerAnimator.cancel();
        }
    }

    public View getBottomSliderVisibleContent() {
        // Returns the slider content only while the menu flag is set and a popup exists.
        // hideBottomSliderView takes a null here to mean that nothing was open.
        if (bottomMenuShown && null != bottomSliderPopup) {
            return bottomSliderView;
        }
        return null;
    }

    /**
     * 更新url条
     */
    public void updateUrlBar() {
        if (null != urlBar) {
            urlBar.resetProgress();
        }
    }

    public void updateUrlBar(final boolean keepProgress) {
        // Unlike the no-argument version, this keeps the progress when keepProgress is true, and
        // it only logs failures.
        try {
            if (!keepProgress && null != urlBar) {
                urlBar.resetProgress();
            }
        } catch (Exception e) {
            Logger.error(BrowserView.class.getName(), e.getMessage());
        }
    }

    public void registerLayoutListener() {
        // Registers only in immersive mode and when layout is not suppressed. Removing the
        // listener first stops repeated calls from registering it twice.
        if (!AppConfig.isImmersiveMode() || suppressLayout) {
            return;
        }
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 主页视图内容
     */
    public View getContent() {
        return content;
    }

    /**
     * 底部视图内容
     */
    public View getFooterView() {
        return footer;
    }

    /**
     * 头部视图内容
     */
    public View getHeaderView() {
        return header;
    }

    public View getmHeader() {
        if (null != header) {
            return header;
        }
        return null;
    }

    /**
     * 是否固定头布局
     */
    public boolean isHeaderLocked() {
        return headerLocked;
    }

    public void refreshUrlBar() {
        if (null != urlBar) {
            urlBar.setProgressSpeedSlow();
        }
    }

    public void resetTopOnStartup() {
        // On KitKat and later the top offset is reset to zero. Header and page content are laid
        // out again only if topY was non-zero.
        if (StatusBarUtils.isKitKatOrLater()) {
            setTopPosition(0);
        }
    }

    /**
     * 设置顶部距离，发生变化时更新头部和内容的布局
     */
    public final void setTopPosition(final int top) {
        Log.d("BrowserView", "resetTopPosition: " + top);
        // Margins are recomputed only when the value changes, so a repeated call with the same top
        // changes nothing.
        final int oldTop = this.topY;
        this.topY = top;
        if (oldTop != top) {
            updateTopMargin(this.topY);
        }
    }

    public void updateTopMargin(final int topMargin) {
        // The header gets the offset only while the URL bar is visible; a gone or missing bar
        // keeps its margin at 0.
        if (getHeaderVisible() == View.VISIBLE) {
            Log.d("BrowserView", "visible");
            headerParams.topMargin = topMargin;
        } else {
            Log.d("BrowserView", "gone");
            headerParams.topMargin = 0;
        }
        if (null != header) {
            header.setLayoutParams(headerParams);
            // The header now counts as resting, so the next animateTopMargin(true) can run.
            layoutDirty = true;
        }
        if (content instanceof TabPageFlipper) {
            // Page content sits below the toolbar: e.g. a topMargin of 72 with toolbarHeight 144
            // gives 216. Home-type content keeps its own margin.
            contentParams.topMargin = topMargin + toolbarHeight;
            content.setLayoutParams(contentParams);
        }
    }

    public int getTopY() {
        return topY;
    }

    /**
     * 清空bottomsheet内容
     */
    public void clearBottomSliderContent() {
        // Only the reference is dropped; bottomSliderPopup is left as it is.
        if (null != bottomSliderView) {
            bottomSliderView = null;
        }
    }

    /**
     * true底部展示,反之隐藏
     */
    public void setRelativeParams(final boolean showFooter) {
        if (content == null) {
            return;
        }
        // header must be set before this is called.
        final int headerVisibility = header.getVisibility();
        if (showFooter) {
            // Showing forces the header visible and lets handler process MSG_SHOW_HEADER.
            if (headerVisibility != View.VISIBLE) {
                header.setVisibility(View.VISIBLE);
            }
            handler.sendEmptyMessage(MSG_SHOW_HEADER);
        } else {
            // Hiding restores the scroll slop, cancels any pending show or hide message and gives
            // content new params with no top margin. contentParams itself is left unchanged, and a
            // later onProgressFinished sees the top margin of 0.
            scrollDistance = scrollSlop;
            handler.removeMessages(MSG_SHOW_HEADER);
            handler.removeMessages(MSG_HIDE_HEADER);
            final FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            relativeParams.topMargin = 0;
            relativeParams.bottomMargin = menuBarHeight;
            content.setLayoutParams(relativeParams);
        }
    }

    @Override
    public void onProgressFinished() {
        // A content top margin of 0 matches the layout from setRelativeParams(false) or a
        // home-type view, and in that case finishing the load brings the header back.
        if (null != header && ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin == 0) {
            BrowserView.this.setRelativeParams(true);
        }
    }

    /**
     * 设置底部padding
     */
    private void applyPadding(final boolean isVisible, int padding) {
        View target;
        // Any mode other than collapsed pads the header. Collapsed mode pads the content and
        // subtracts the footer height, e.g. a padding of 600 with menuBarHeight 150 becomes 450.
        // When not visible, the padding is 0 in both cases.
        if (getUrlBarMode() != BrowserView.ViewMode.STATE_COLLAPSED) {
            target = header;
        } else {
            target = content;
            if (isVisible) {
                padding -= menuBarHeight;
            }
        }
        if (target != null) {
            target.setPadding(0, 0, 0, isVisible ? padding : 0);
        }
    }

    public void setUrlBarMode(final int mode) {
        urlBarMode = mode;
    }

    public int getUrlBarMode() {
        return urlBarMode;
    }

    /**
     * 设置手势监听
     */
    public void setActionListener(final OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(final Configuration newConfig) {
        // The cached rects are marked stale before the new configuration is laid out, so the next
        // touch measures them again.
        resetRectBottoms();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The pending hide task and the global-layout listener are removed before the children are
        // dropped. The observer is checked with isAlive, because removing a listener from a dead
        // observer throws.
        removeCallbacks(hideHeaderTask);
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            try {
                vto.removeGlobalOnLayoutListener(layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        removeAllViews();
        popupView = null;
        downloadButton = null;
        pageSwitcher = null;
        header = null;
        if (null != urlBar) {
            // The URL bar is refreshed before its reference is cleared.
            urlBar.refresh();
        }
        urlBar = null;
        content = null;
        bottomSliderPopup = null;
        actionListener = null;
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes and unchanged sizes are ignored. Otherwise the display metrics are reloaded
        // before screenOffset is derived from them.
        if (w > 0 && h > 0) {
            if (w != oldw || h != oldh) {
                try {
                    DebugConfig.updateDisplayMetrics();
                } catch (Exception ignored) {

                }
                screenOffset = DebugConfig.getScreenHeight() - h;
                if (bottomSliderPopup != null && bottomSliderPopup.isShowing()) {
                    int[] location = new int[2];
                    header.getLocationInWindow(location);
                }
            }
        }
    }

    /**
     * 设置content
     */
    public void setContent(final View contentView) {
        // Null removes the current content view but keeps the field; null when no content was ever
        // set throws.
        if (null == contentView) {
            if (content == null) {
                throw new RuntimeException("Can not set an null content");
            }
            removeView(content);
            return;
        }

        // Setting the same view again does nothing.
        if (null == content || !content.equals(contentView)) {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = contentParams.gravity;
            layoutParams.height = contentParams.height;
            //如果之前的content是页面，则需要考虑urlbar和底部footer高度问题
            if (content instanceof TabPageFlipper) {
                layoutParams.topMargin = urlBarHeight + topY;
                layoutParams.bottomMargin = menuBarHeight;
            } else if (content instanceof NavigationView || content instanceof QuYingView || content instanceof JokeView) {
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = menuBarHeight;
            }

            //如果将要设置的content是页面，则需要考虑urlbar和底部footer高度问题
            if (contentView instanceof NavigationView || contentView instanceof QuYingView || contentView instanceof JokeView) {
                contentParams.topMargin = 0;
                collapseUrlBar();
            } else if (contentView instanceof TabPageFlipper) {
                contentParams.topMargin = urlBarHeight + topY;
                setNewUrlBarVisible();
            }

            // Home-type views are added once, kept in their own fields and then only shown or
            // hidden. Each one is given the same contentParams instance, so later edits to it
            // reach every child still holding it.
            if (contentView instanceof NavigationView) {
                showNavigation = true;
                if (navigationView == null) {
                    navigationView = (NavigationView) contentView;
                    addView(contentView, contentParams);
                }
                navigationView.setVisibility(View.VISIBLE);
                if (actionListener != null) {
                    actionListener.onAction(65667093);
                }
                AnalyticsTracker.trackEvent(getContext(), "show_main");
                if (tabFlipper != null) {
                    tabFlipper.setVisibility(View.GONE);
                }
                if (quYingView != null) {
                    quYingView.setVisibility(View.GONE);
                }
                if (jokeView != null) {
                    jokeView.setVisibility(View.GONE);
                }
                StatisticsUtils.update(getContext());
            } else if (contentView instanceof QuYingView) {
                showNavigation = true;
                if (quYingView == null) {
                    quYingView = (QuYingView) contentView;
                    addView(contentView, contentParams);
                }
                quYingView.setVisibility(View.VISIBLE);
                if (actionListener != null) {
                    actionListener.onAction(65667093);
                }
                if (navigationView != null) {
                    navigationView.setVisibility(View.GONE);
                }
                if (tabFlipper != null) {
                    tabFlipper.setVisibility(View.GONE);
                }
                if (jokeView != null) {
                    jokeView.setVisibility(View.GONE);
                }
                StatisticsUtils.update(getContext());
            } else if (contentView instanceof TabPageFlipper) {
                // A new flipper replaces the previous one: the old child is removed and the new
                // one is added every time.
                showNavigation = false;
                if (tabFlipper != null) {
                    removeView(tabFlipper);
                }
                tabFlipper = (TabPageFlipper) contentView;
                addView(contentView, contentParams);
                tabFlipper.setVisibility(View.VISIBLE);
                if (navigationView != null) {
                    navigationView.setVisibility(View.GONE);
                }
                if (quYingView != null) {
                    quYingView.setVisibility(View.GONE);
                }
                if (jokeView != null) {
                    jokeView.setVisibility(View.GONE);
                }
                StatisticsUtils.update(getContext());
            } else if (contentView instanceof JokeView) {
                showNavigation = true;
                if (jokeView == null) {
                    jokeView = (JokeView) contentView;
                    addView(contentView, contentParams);
                }
                jokeView.setVisibility(View.VISIBLE);
                if (actionListener != null) {
                    actionListener.onAction(65667093);
                }
                if (navigationView != null) {
                    navigationView.setVisibility(View.GONE);
                }
                if (tabFlipper != null) {
                    tabFlipper.setVisibility(View.GONE);
                }
                if (quYingView != null) {
                    quYingView.setVisibility(View.GONE);
                }
                StatisticsUtils.update();
            }

            // The content id moves to whichever view is now current; addOverlayView gives the same
            // id to overlays.
            content = contentView;
            content.setId(R.id.di);
        }
    }

    /**
     * 切换content，旧content按mode滑出，新content滑入
     */
    public void setContentWithAnimation(final View view, final int mode) {
        // The old content is captured before setContent replaces the field, so it can still be
        // animated out.
        final View oldContent = content;
        setContent(view);
        // For the first content there is no animation, only the listener notification.
        if (oldContent == null) {
            if (actionListener != null) {
                actionListener.onAction(65667092);
            }
        } else if (mode == MODE_FORWARD) {
            // contentAnimating is set before the slides start, so dispatchTouchEvent swallows new
            // gestures, and the incoming view carries contentAnimationEndListener. A mode other
            // than the three constants skips both the animation and the notification.
            contentAnimating = true;
            final Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.ap);
            slideOut.setAnimationListener(new ContentSlideOutLeftListener(this));
            oldContent.startAnimation(slideOut);
            if (actionListener != null) {
                actionListener.onAction(65667092);
            }
            final Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.an);
            slideIn.setAnimationListener(contentAnimationEndListener);
            view.startAnimation(slideIn);
        } else if (mode == MODE_BACKWARD) {
            contentAnimating = true;
            final Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.aq);
            slideOut.setAnimationListener(new ContentSlideOutRightListener(this));
            oldContent.startAnimation(slideOut);
            if (actionListener != null) {
                actionListener.onAction(65667092);
            }
            final Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.ao);
            slideIn.setAnimationListener(contentAnimationEndListener);
            view.startAnimation(slideIn);
        } else if (mode == MODE_NONE) {
            if (actionListener != null) {
                actionListener.onAction(65667092);
            }
        }
        // In every mode the tab manager learns the new content type, the bottom slider is raised
        // above the new child, and a delayed layout task runs 300 ms later.
        notifyContentChanged(content);
        if (bottomSlider != null) {
            bringChildToFront(bottomSlider);
        }
        postLayoutDelayed(300);
    }

    public void setContentWithoutAnimation(final View view) {
        setContent(view);
        notifyContentChanged(content);
    }

    public void setDownloadButtonView(final Bitmap bitmap, final boolean animated) {
        // Null hides the button unless it is INVISIBLE, the state used while an animated reveal is
        // pending.
        if (bitmap == null) {
            if (downloadButton != null && downloadButton.getVisibility() != View.INVISIBLE) {
                downloadButton.setVisibility(View.GONE);
                downloadButton.postInvalidate();
            }
            Logger.debug("downloadBtn", " GONE ");
            return;
        }
        // The button is created on first use, centered, and kept for later bitmaps.
        if (downloadButton == null) {
            downloadButton = new ImageView(getContext());
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(downloadButton, layoutParams);
            downloadButton.setOnClickListener(new DownloadButtonClickListener(this));
        }
        downloadButton.setImageBitmap(bitmap);
        if (animated) {
            // With animation, the button is hidden and DownloadButtonRunnable is posted 10 ms
            // later with the bitmap. Without animation, it is made visible unless a pending
            // animated reveal left it INVISIBLE.
            downloadButton.setVisibility(INVISIBLE);
            downloadButton.clearAnimation();
            postDelayed(new DownloadButtonRunnable(this, bitmap), 10);
        } else {
            if (downloadButton.getVisibility() != View.INVISIBLE) {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean hideBottomMenu() {
        // Returns whether the menu flag was set; the close is animated.
        if (bottomMenuShown) {
            hideBottomSliderView(true);
            return true;
        }
        return false;
    }

    /**
     * 隐藏bottomsliderview
     */
    public boolean hideBottomSliderView(final boolean isAnimated) {
        Logger.info("lxw", "hideBottomSliderView");
        // The anchor and the menu bar's expanded and highlighted states are cleared even when no
        // popup is open.
        bottomAnchor = null;
        if (footer instanceof WebBottomMenuBar) {
            ((WebBottomMenuBar) footer).setMenuExpanded(false);
            ((WebBottomMenuBar) footer).setMenuHighlighted(false);
        }
        if (getBottomSliderVisibleContent() == null) {
            return false;
        }

        boolean isShowing = bottomSliderPopup.isShowing();
        // An animated close only starts the slide-out and sets popupAnimating; the popup, flags
        // and references stay until hideListener runs. Every other case dismisses the popup at
        // once and clears all of them.
        if (isAnimated && isShowing) {
            if (null != popupView) {
                popupAnimating = true;
                popupView.clearAnimation();
                popupView.startAnimation(createSlideAnimation(false));
            }
        } else {
            if (isShowing) {
                bottomSliderPopup.getContentView().setVisibility(View.GONE);
                bottomSliderPopup.dismiss();
                bottomSliderPopup.setFocusable(false);
            }
            if (null != popupView) {
                popupView.clearAnimation();
            }
            popupAnimating = false;
            bottomSliderPopup = null;
            bottomMenuShown = false;
            popupView = null;
        }
        return true;
    }

    private Animation createSlideAnimation(final boolean isAppearing) {
        Animation animation;
        // Both directions use a quartic ease-out. Appearing attaches showAnimationListener and
        // disappearing attaches hideListener.
        if (isAppearing) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.p);
            animation.setInterpolator(new QuartEaseOutInterpolator());
            animation.setAnimationListener(showAnimationListener);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.o);
            animation.setInterpolator(new QuartEaseOutInterpolator());
            animation.setAnimationListener(hideListener);
        }
        return animation;
    }

    /**
     * bottomsliderview是否显示
     */
    public boolean isBottomMenuShown() {
        return bottomMenuShown;
    }

    /**
     * 是否有动画进行中或头部被固定
     */
    public boolean isAnimating() {
        // A locked header counts as busy, so it also makes dispatchTouchEvent swallow new
        // gestures.
        return popupAnimating || footerAnimating || contentAnimating || headerLocked;
    }

    public void setHeaderView(final View headerView) {
        // Null removes the header view but keeps the field; null when there is no header throws.
        if (headerView == null) {
            if (header == null) {
                throw new RuntimeException("Can not set an null header");
            }
            removeView(header);
        } else {
            // Setting the same header again only changes its visibility: hidden over home-type
            // content, raised and shown otherwise.
            if (header != null && header.equals(headerView)) {
                if (content instanceof NavigationView || content instanceof QuYingView || content instanceof JokeView) {
                    header.setVisibility(View.GONE);
                } else {
                    bringChildToFront(header);
                    header.setVisibility(View.VISIBLE);
                }
            } else {
                /*输入条上导航条顶部没有间距，导致白条*/
                if (headerView instanceof UrlEditView || headerView instanceof SuggestionView) {
                    // Edit and suggestion headers drop the top margin. The new header is added
                    // with the shared headerParams before the old one is removed.
                    headerParams.topMargin = 0;
                }
                addView(headerView, headerParams);

                if (header != null) {
                    removeView(header);
                }

                header = headerView;

                // urlBar follows the header: it is set for a NewUrlBar and cleared otherwise, so
                // progress and URL bar calls do nothing for other headers. The full-screen check
                // treats the content's context as the activity, so content must be set before a
                // NewUrlBar header.
                if (headerView instanceof NewUrlBar) {
                    urlBar = (NewUrlBar) headerView;
                    if (((BCBrowserActivity)getContent().getContext()).isFullScreenMode()){
                        collapseUrlBar();
                    }
                } else {
                    urlBar = null;
                }
            }
            header.setId(R.id.dj);
        }
    }

    /**
     * 当前网页内容高度是否超过content高度
     */
    public boolean isContentScrollable() {
        // The current-tab lookup may fail before an activity exists; that case, and a tab without
        // a URL, both report false.
        BrowserTab currentTab = null;
        try {
            currentTab = SingletonHolder.currentActivity.getCurrentTab();
        } catch (Exception ignored) {
        }
        boolean scrollable = false;
        if (currentTab != null && !StringUtils.isEmpty(currentTab.getUrl())) {
            final android.webkit.WebView tabWebView = (android.webkit.WebView) currentTab.getPage(1).getView();
            if (tabWebView != null) {
                // The height is cached only while the cached value is 0, so later size changes do
                // not update it.
                if (content != null && footer != null && contentHeight == 0) {
                    contentHeight = content.getHeight();
                }
                // Content height is scaled before the comparison: e.g. 2000 × 1.5 = 3000 against a
                // cached 1700 gives true.
                if (tabWebView.getContentHeight() * tabWebView.getScale() > contentHeight) {
                    scrollable = true;
                }
            }
        }
        return scrollable;
    }

    public void notifyContentChanged(final View contentView) {
        // The tab manager is told whether a home-type view is now shown only inside a
        // BCBrowserActivity that has a tab manager and a current tab. The top reset runs in every
        // case.
        if (getContext() instanceof BCBrowserActivity) {
            final BCBrowserActivity activity = (BCBrowserActivity) getContext();
            if (activity.getTabManager() != null && activity.getCurrentTab() != null) {
                activity.getTabManager().onContentChanged(activity.getCurrentTab(), contentView instanceof NavigationView || contentView instanceof QuYingView || contentView instanceof JokeView);
            }
        }
        resetTopOnStartup();
    }

    /**
     * 给url bar 设置进度
     */
    public void setProgress(final int newProgress) {
        // Without a NewUrlBar header, the progress is dropped and a debug line is logged.
        if (urlBar != null) {
            urlBar.setProgress(newProgress);
        } else {
            Logger.debug("progress", "mHeader is not NewUrlBar");
        }
    }

    public void setProgressImmediate(final int progress) {
        if (urlBar != null) {
            urlBar.setProgressImmediate(progress);
        }
    }

    /**
     * 处理toolbar
     */
    public void setFooterState(boolean isFullScreen, final boolean isFooterHidden) {
        // Does nothing unless footerHidden is already true; at the end the flag takes the value of
        // isFooterHidden.
        if (!footerHidden) {
            return;
        }
        // Hiding the footer also hides a visible full-screen loading view; updateFooterLayout
        // makes that view visible again.
        if (isFooterHidden && fullScreenLoadingView != null && fullScreenLoadingView.getVisibility() == View.VISIBLE) {
            fullScreenLoadingView.setVisibility(View.INVISIBLE);
        }
        isFullScreen = footerHidden ? false : isFullScreen;
        // Hiding uses fullParams. Showing uses contentParams, and for page content its top margin
        // becomes the URL bar's up distance plus topY.
        final FrameLayout.LayoutParams layoutParams = isFooterHidden ? fullParams : contentParams;
        if (null != urlBar && !isFooterHidden && content instanceof TabPageFlipper) {
            layoutParams.topMargin = urlBar.getUrlBarUpDistance() + topY;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        }
        if (!isFullScreen && footer != null) {
            // A footer that is not attached is added again on top together with its shadow, and
            // the URL bar is shown and raised above it.
            if (footer.getParent() == null) {
                addView(footer, -1, footerParams);
                if (shadowImage.getParent() == null) {
                    addView(shadowImage, -1, shadowParams);
                }
                if (null != urlBar) {
                    urlBar.showUrlBarAnimated(false);
                    urlBar.bringToFront();
                }
            }
            if (content != null) {
                content.setLayoutParams(layoutParams);
                content.requestLayout();
            }
        } else {
            if (footer != null) {
                if (footer.getParent() == null) {
                    addView(footer, footerParams);
                    if (shadowImage.getParent() == null) {
                        addView(shadowImage, shadowParams);
                    }
                    if (null != urlBar) {
                        urlBar.showUrlBarAnimated(true);
                        urlBar.bringToFront();
                    }
                }
                footerAnimating = true;
                final Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.a6);
                slideIn.setAnimationListener(new LayoutRestoreListener(this, layoutParams));
                footer.startAnimation(slideIn);
            } else {
                if (content != null) {
                    content.setLayoutParams(layoutParams);
                    content.requestLayout();
                }
            }
        }
        // The bars may have moved, so the hit-test caches are marked stale.
        resetRectBottoms();
        footerHidden = isFooterHidden;
    }

    public void setFooterView(final View footerView) {
        // Null removes the footer and its shadow but keeps the field; null when there is no footer
        // throws.
        if (footerView == null) {
            if (footer == null) {
                throw new RuntimeException("Can not set an null footer");
            }
            removeView(footer);
            if (shadowImage != null && shadowImage.getParent() != null) {
                removeView(shadowImage);
            }
            return;
        }
        // The same footer again is ignored. Otherwise the new footer is added, with the shadow if
        // detached, before the old one is removed.
        if (footer != null && footer.equals(footerView)) {
            return;
        }
        addView(footerView, footerParams);
        if (shadowImage != null && shadowImage.getParent() == null) {
            addView(shadowImage, shadowParams);
        }
        if (footer != null) {
            removeView(footer);
        }
        footer = footerView;
    }

    /**
     * True once showBottomSlider has stored a slider; hiding the slider does not reset it.
     */
    public boolean hasBottomSlider() {
        return bottomSlider != null;
    }

    public void setSpecialSite(final boolean specialSite) {
        this.specialSite = specialSite;
    }

    /**
     * Takes no action for any status.
     */
    public void onStatusChanged(final boolean isLoadingFinished, final int statusCode, final String statusInfo) {

    }

    /**
     * 显示或隐藏地址栏
     */
    public void setHeaderVisibility(final boolean visibility) {
        // Does nothing without a header. The URL bar's own visibility decides whether a show or a
        // hide call is needed.
        if (header != null) {
            final int oldHeaderVisibility = getHeaderVisible();
            if (visibility) {
                setmVisible(oldHeaderVisibility);
            } else {
                setmGone(oldHeaderVisibility);
            }
        }
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    // Set while the header follows the finger; WebView then keeps the page at the touch-down Y.
    public static boolean trackingTouchOffset;

    public static boolean isTrackingTouchOffset() {
        return trackingTouchOffset;
    }

    public void setFullScreenInLoadingButtonView(final View view, boolean animate) {
        // Animation is turned off while this view itself is animating.
        animate = getAnimation() != null ? false : animate;
        if (view == null) {
            if (fullScreenLoadingView != null) {
                // Removal starts the exit animation only if none is running, then detaches the
                // view at once and drops the reference.
                if (animate && fullScreenLoadingView.getAnimation() == null) {
                    fullScreenLoadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.a7));
                }
                removeView(fullScreenLoadingView);
                fullScreenLoadingView = null;
            }
        } else {
            // Only the first view is attached; another non-null view is ignored while one is
            // present.
            if (fullScreenLoadingView == null) {
                fullScreenLoadingView = view;
                addView(fullScreenLoadingView);
                if (animate) {
                    fullScreenLoadingView.clearAnimation();
                    fullScreenLoadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.a8));
                }
            }
        }
    }

    public void setPageSwitcher(final View view) {
        // Null removes any switcher; a second non-null switcher throws.
        if (view == null) {
            if (pageSwitcher != null) {
                removeView(pageSwitcher);
                pageSwitcher = null;
            } else {
                return;
            }
        } else {
            if (this.pageSwitcher != null) {
                throw new RuntimeException("Already have a page switcher, should not set it twice");
            }
            this.pageSwitcher = view;
            addView(this.pageSwitcher);
            // The bars are raised after the switcher so it stays below them: footer, then shadow,
            // then header on top.
            if (null != footer) {
                footer.bringToFront();
            }
            if (null != shadowImage) {
                shadowImage.bringToFront();
            }
            if (null != header) {
                header.bringToFront();
            }
        }
    }

    /**
     * 隐藏底部栏，content铺满
     *
     * @param isScrollFromChild true时带动画隐藏底部栏
     */
    public void updateFooterLayout(final boolean isScrollFromChild) {
        // A loading view hidden by setFooterState is made visible again.
        if (fullScreenLoadingView != null && fullScreenLoadingView.getVisibility() == INVISIBLE) {
            fullScreenLoadingView.setVisibility(View.VISIBLE);
        }
        // fullParams margins are set to zero so the content fills the whole view.
        if (fullParams != null) {
            fullParams.topMargin = 0;
            fullParams.bottomMargin = 0;
        }
        // Without animation, the footer and shadow are detached at once. With animation they stay
        // attached and on top while the footer slides out, footerAnimating is set and a
        // FooterAnimationListener is attached.
        if (!isScrollFromChild) {
            removeView(footer);
            removeView(shadowImage);
            if (null != urlBar) {
                urlBar.hideUrlBarAnimated(false);
            }
            content.setLayoutParams(fullParams);
        } else {
            footer.bringToFront();
            header.bringToFront();
            if (shadowImage != null) {
                shadowImage.bringToFront();
            }
            if (null != urlBar) {
                urlBar.hideUrlBarAnimated(false);
            }
            content.setLayoutParams(fullParams);
            final Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.a4);
            slideOut.setAnimationListener(new FooterAnimationListener(this));
            footerAnimating = true;
            footer.startAnimation(slideOut);
        }
        // Layout is requested and PostLayoutRunnable is posted to run after it; footerHidden is
        // then cleared.
        if (content != null) {
            content.requestLayout();
            post(new PostLayoutRunnable(this));
        }
        footerHidden = false;
    }

    public void resetHeaderLayout() {
        // Removes the padding from whichever view the mode selects, header or content, and cancels
        // a pending hide.
        applyPadding(false, 0);
        removeCallbacks(hideHeaderTask);
    }

    /**
     * 恢复header和content的位置
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void restoreHeaderPosition(final boolean animated) {
        // Does nothing while a bottom slider exists.
        if (bottomSlider != null) {
            return;
        }
        if (content != null) {
            // Content margins are written only when they differ: page content gets urlBarHeight +
            // topY and home-type content gets 0. This writes the shared contentParams.
            if (content instanceof TabPageFlipper && contentParams.topMargin != urlBarHeight + topY) {
                contentParams.topMargin = urlBarHeight + topY;
                content.requestLayout();
            } else if ((content instanceof NavigationView || content instanceof QuYingView || content instanceof JokeView)
                    && contentParams.topMargin != 0) {
                contentParams.topMargin = 0;
                content.requestLayout();
            }
        }
        if (header != null) {
            // Any view animation and any running margin animator are stopped. The header then goes
            // back to topY with no translation, and layoutDirty marks it as resting.
            header.clearAnimation();
            cancelHeaderAnimation();
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) header.getLayoutParams();
            if (layoutParams.topMargin != topY) {
                layoutParams.topMargin = topY;
                header.requestLayout();
                header.bringToFront();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                header.setTranslationY(0.0F);
            }
            layoutDirty = true;
        }
    }

    private void postLayoutDelayed(final int delay) {
        handler.postDelayed(new DelayedLayoutTask(this), delay);
    }

    public void addOverlayView(final View view) {
        // A view that is already a child is left alone. A view with another parent is detached
        // first, since a view can have only one parent. It is then added at index 0, under every
        // other child, with the shared contentParams and the content id.
        if (view.getParent() != null && view.getParent() == this) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setId(R.id.di);
        addView(view, 0, contentParams);
    }

    /**
     * 以动画改变header的顶部距离
     *
     * @param up true时header上移隐藏
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateTopMargin(final boolean up, final int duration, final boolean isImmersive) {
        // Moving up needs layoutDirty to be true and moving down needs it false, so each direction
        // runs once per resting state. A locked header or a missing params object, header or
        // content also stops it.
        if ((up && !layoutDirty) || (!up && layoutDirty)) {
            return;
        }
        if (headerLocked) {
            return;
        }
        if (headerParams == null || null == header || null == content) {
            return;
        }
        // For home-type content, the header jumps to topY without animation.
        if (!(content instanceof TabPageFlipper)) {
            headerParams.topMargin = topY;
            header.requestLayout();
            layoutDirty = true;
            return;
        }
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        final int oldTopMargin = layoutParams.topMargin;
        // Moving up animates the header margin to topY - toolbarHeight, e.g. 72 - 144 = -72, so
        // the bar slides off the top; moving down returns it to topY. The update listener receives
        // the content params and the end listener the old content margin, so the content can
        // follow.
        if (up) {
            headerAnimator = ValueAnimator.ofInt(headerParams.topMargin, (topY - toolbarHeight));
        } else {
            headerAnimator = ValueAnimator.ofInt(headerParams.topMargin, topY);
        }
        headerAnimator.setDuration(duration);
        headerAnimator.addUpdateListener(new HeaderOffsetUpdateListener(this, layoutParams));
        headerAnimator.addListener(new TopMarginAnimatorListener(this, up, isImmersive, layoutParams, oldTopMargin));
        headerAnimator.start();
    }

    public void animateHeader(final boolean transparent, final int animateMode, final int duration, final float alpha) {
        if (header == null || headerLocked) {
            return;
        }
        // The header is raised first so the slide is drawn above the content.
        bringChildToFront(header);

        // When transparent, the header moves up by its own height; otherwise it returns to 0. NONE
        // only translates, FORWARD only fades to alpha and BACKWARD does both; any other mode
        // starts an animation with no property set.
        final int translateY = transparent ? (-toolbarHeight) : 0;

        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(header)
                .setListener(new HeaderSlideListener(this));

        if (animateMode == MODE_NONE) {
            animator.translationY(translateY).setDuration(duration);
        } else if (animateMode == MODE_FORWARD) {
            animator.alpha(alpha).setDuration(duration);
        } else if (animateMode == MODE_BACKWARD) {
            animator.translationY(translateY).alpha(alpha).setDuration(duration);
        }
        animator.start();
    }

    public void animateFooter(final boolean transparent, final int animateMode, final int duration, final float alpha) {
        if (footer == null) {
            return;
        }
        // Uses the same modes as animateHeader, but the footer moves down by menuBarHeight.
        // Nothing calls start, and ViewPropertyAnimatorCompat starts on its own; a mode not listed
        // leaves the footer untouched.
        final int translateY = transparent ? BrowserView.menuBarHeight : 0;
        if (animateMode == MODE_NONE) {
            ViewCompat.animate(footer).translationY(translateY).setDuration(duration);
        } else if (animateMode == MODE_FORWARD) {
            ViewCompat.animate(footer).alpha(alpha).setDuration(duration);
        } else if (animateMode == MODE_BACKWARD) {
            ViewCompat.animate(footer).translationY(translateY).alpha(alpha).setDuration(duration);
        }
    }

    /**
     * collapseUrlBar and setNewUrlBarVisible act only with a NewUrlBar header, and neither
     * animates.
     */
    public void collapseUrlBar() {
        if (null != urlBar) {
            urlBar.hideUrlBar(false);
        }
    }

    public void setNewUrlBarVisible() {
        if (null != urlBar) {
            urlBar.showUrlBar(false);
        }
    }

    // 供外部监听类读写内部状态
    public static boolean isSpecialSite(final BrowserView view) {
        return view.specialSite;
    }

    public static boolean isLayoutSuppressed(final BrowserView view) {
        return view.suppressLayout;
    }

    /**
     * Lets the helpers mark the hit-test caches stale from outside.
     */
    public static void resetRectBottoms(final BrowserView view) {
        view.resetRectBottoms();
    }

    public static Rect getVisibleFrame(final BrowserView view) {
        return view.visibleFrame;
    }

    public static OnItemActionListener getActionListener(final BrowserView view) {
        return view.actionListener;
    }

    public static ImageView getDownloadButton(final BrowserView view) {
        return view.downloadButton;
    }

    public static View getFullScreenLoadingView(final BrowserView view) {
        return view.fullScreenLoadingView;
    }

    public static View getFooter(final BrowserView view) {
        return view.footer;
    }

    public static View getPageSwitcher(final BrowserView view) {
        return view.pageSwitcher;
    }

    public static View getHeader(final BrowserView view) {
        return view.header;
    }

    public static ImageView getShadowImage(final BrowserView view) {
        return view.shadowImage;
    }

    public static Runnable getHideHeaderTask(final BrowserView view) {
        return view.hideHeaderTask;
    }

    public static PopupWindow getBottomSliderPopup(final BrowserView view) {
        return view.bottomSliderPopup;
    }

    public static Runnable getRestoreTask(final BrowserView view) {
        return view.restoreTask;
    }

    public static FrameLayout.LayoutParams getHeaderParams(final BrowserView view) {
        return view.headerParams;
    }

    public static int getScrollDistance(final BrowserView view) {
        return view.scrollDistance;
    }

    public static View getContent(final BrowserView view) {
        return view.content;
    }

    public static int getScrollSlop(final BrowserView view) {
        return view.scrollSlop;
    }

    public static Runnable getShowHeaderTask(final BrowserView view) {
        return view.showHeaderTask;
    }

    public static Handler getMessageHandler(final BrowserView view) {
        return view.handler;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener getLayoutListener(final BrowserView view) {
        return view.layoutListener;
    }

    /**
     * Each static setter stores its value and returns that same value.
     */
    public static boolean setLayoutSuppressed(final BrowserView view, final boolean suppressLayout) {
        view.suppressLayout = suppressLayout;
        return suppressLayout;
    }

    public static boolean setBottomMenuShown(final BrowserView browserView, final boolean bottomMenuShown) {
        browserView.bottomMenuShown = bottomMenuShown;
        return bottomMenuShown;
    }

    public static boolean setLayoutDirty(final BrowserView view, final boolean layoutDirty) {
        view.layoutDirty = layoutDirty;
        return layoutDirty;
    }

    /**
     * Gives the helpers access to the private applyPadding.
     */
    public static void applyPadding(final BrowserView view, final boolean isVisible, final int padding) {
        view.applyPadding(isVisible, padding);
    }

    public static PopupWindow setBottomSliderPopup(final BrowserView view, final PopupWindow popup) {
        view.bottomSliderPopup = popup;
        return popup;
    }

    public static View setPopupView(final BrowserView view, final View popupView) {
        view.popupView = popupView;
        return popupView;
    }

    public static ValueAnimator setHeaderAnimator(final BrowserView view, final ValueAnimator animator) {
        view.headerAnimator = animator;
        return animator;
    }

    public static int setScrollDistance(final BrowserView view, final int scrollDistance) {
        view.scrollDistance = scrollDistance;
        return scrollDistance;
    }

    /**
     * The delay is static, so every instance shares it.
     */
    public static int setHideHeaderDelay(final int delay) {
        hideHeaderDelay = delay;
        return delay;
    }

    public static int getHideHeaderDelay() {
        return hideHeaderDelay;
    }

    public static boolean setFullScreen(final boolean isFullScreen) {
        BrowserView.fullScreen = isFullScreen;
        return isFullScreen;
    }
}
