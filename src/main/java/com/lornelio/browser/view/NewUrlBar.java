/*
 * Shows a page URL with status icons. It inflates a layout into itself and keeps references to the
 * verify icon, the URL text, the barcode and refresh buttons and a progress bar, and it forwards
 * progress calls to that bar whenever the bar exists. Verify status and barcode type are cached in
 * fields, so a repeat call with the same value does nothing, and onThemeChanged re-picks images
 * from the barcode button's tag that updateBarcodeType writes. Each layout pass stores the
 * measured heights that getUrlBarHeight and getUrlBarUpDistance return; before the first pass they
 * fall back to density-based defaults.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

import app.common.log.Logger;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import app.device2.DebugConfig;
import app.device2.OnItemActionListener;
import app.device2.ResourceHelper;
import app.device2.StringUtils;
import app.browser.ui.ProgressStarter;
import app.browser.ui.UrlClickListener;
import app.browser.ui.UrlBarClickListener2;
import app.browser.ui.UrlBarRefreshListener;
import app.browser.core.widget.VerifyIconClickListener;

public class NewUrlBar extends FrameLayout implements ThemeListener, ResourceHelper.ResourceListener {
    
	public static final String TAG = "NewUrlBar";
    /**
     * 46 dp converted to pixels with the density DebugConfig reports, e.g. 92 px at density 2;
     * used until onLayout has measured a real distance.
     */
    public static final int URL_BAR_UP_DISTANCE = (int)(46 * DebugConfig.getDensity());
	/**
	 * Fallback for getUrlBarHeight, 50 dp, e.g. 100 px at density 2.
	 */
	public static final int DEFAULT_URL_BAR_HEIGHT = (int)(50 * DebugConfig.getDensity());
	/**
	 * Type codes shared by updateBarcodeType, updateVerifyStatus and the barcode button's tag.
	 */
	public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SAFE = 2;
    public static final int TYPE_DANGER = 3;
    
    public Context mContext;
    public LinearLayout mUrlbarLayout;
    public LinearLayout mContainerLayout;
    public RotateProgress mVerifyIcon;
    public TextView mUrlTextView;
    public ImageView mBarCodeButton;
    public ImageView mRefreshButton;
    public UrlProgressBar mProgressBar;
    /**
     * Holds the last night-mode flag applied in onThemeChanged; icons are re-picked only when the
     * incoming flag differs from it.
     */
    public boolean mVerified;
    /**
     * Starts at -1, which matches no type code, so the first updateVerifyStatus call always
     * applies, even for TYPE_UNKNOWN.
     */
    public int mVerifyStatus = -1;
    /**
     * Last barcode type applied by updateBarcodeType; TYPE_UNKNOWN requests fall back to it.
     */
    public int mCurRefreshOrBarcodeType = 0;
    /**
     * Cleared when shiftIconsRight runs with isFiddle false, and set again by resetIconPosition.
     */
    public boolean mIconVisible = true;
	public final int PADDING = 40;
    
    public OnItemActionListener mActionListener;
    public ResourceHelper mResourceHelper;
    /**
     * Static, so every instance's onLayout writes the one value that the static getUrlBarHeight
     * reads.
     */
    public static int urlBarHeight;
    /**
     * Url bar layout height minus progress bar height from the latest layout pass; 0 until that
     * pass.
     */
    public int mUrlBarUpDistanceCache;
    /**
     * Alpha from setBackgroundAlpha, kept in 0 to 255 and reapplied whenever setUrlBarBackground
     * installs a new drawable.
     */
    public int mBackgroundTransparency = 255;
    
    /**
     * Handlers are built once with this view; bindListeners attaches them, and updateVerifyStatus
     * later swaps the verify icon's handler.
     */
    public final View.OnClickListener mUrlClickListener = new UrlClickListener(this);
    
    public final View.OnClickListener mBarcodeClickListener = new UrlBarClickListener2(this);
    public final View.OnClickListener mRefreshClickListener = new UrlBarRefreshListener(this);   
	public final View.OnClickListener mVerifyClickListener = new VerifyIconClickListener(this);  

    public NewUrlBar(Context context) {
        this(context, null);
    }

    public NewUrlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflation must finish before initViews, because its findViewById lookups read the
        // inflated children.
        FrameLayout.inflate(context, R.layout.kr, this);
        initViews();
	}
    
    public static int getUrlBarHeight(){
    	return urlBarHeight > 0 ? urlBarHeight : DEFAULT_URL_BAR_HEIGHT;
    }
    
	private void initViews() {
        mUrlbarLayout = (LinearLayout) findViewById(R.id.aca);
        mContainerLayout = (LinearLayout) findViewById(R.id.ac7);
        mVerifyIcon = (RotateProgress) findViewById(R.id.abl);
        mUrlTextView = (TextView) findViewById(R.id.acb);
        mBarCodeButton = (ImageView) findViewById(R.id.bx);
        mRefreshButton = (ImageView) findViewById(R.id.ac_);
        mProgressBar = (UrlProgressBar) findViewById(R.id.ac8);  
        // This first getHelper call creates the ResourceHelper, so from construction onward
        // refreshResources has a helper to refresh.
        getHelper().applyImage(mProgressBar, com.hs.feed.lib.R.color.transparent);
        // Posts a ProgressStarter built with this view, to run on the url bar layout 200 ms later.
        scheduleLayoutUpdate(200);
    }
	
    private void scheduleLayoutUpdate(int delayMs) {
        // If the url bar layout was not found, no task is posted.
        if (mUrlbarLayout != null) {
        	mUrlbarLayout.postDelayed(new ProgressStarter(this), delayMs);
        }
    }
    
    private boolean isProgressRunning() {
        // updateVerifyStatus checks this before restarting the rotation.
        return mVerifyIcon.isRotating();
    }
	
    public void bindListeners() {
        // The verify icon and the URL text share one click handler until updateVerifyStatus
        // replaces the icon's handler.
        mVerifyIcon.setOnClickListener(mUrlClickListener);
        mUrlTextView.setOnClickListener(mUrlClickListener);
        mBarCodeButton.setOnClickListener(mBarcodeClickListener);
        mRefreshButton.setOnClickListener(mRefreshClickListener);
    }
    
	public void setRefreshButtonHidden(boolean hidden) {
        if (null != mRefreshButton) {
            mRefreshButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void shiftIconsRight(boolean isFiddle) {
        // Moves the icon and the text right by the icon width plus 10 dp, e.g. 40 + 20 = 60 px at
        // density 2. Before Honeycomb there is no translation, so only the icon's left margin is
        // set to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	mVerifyIcon.setTranslationX(mVerifyIcon.getWidth() + 10* DebugConfig.getDensity());
        	mUrlTextView.setTranslationX(mVerifyIcon.getWidth() + 10* DebugConfig.getDensity());
        }else{
        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mVerifyIcon.getLayoutParams();
	        // A layout is requested only when the margin actually changes.
	        if(lp.leftMargin != 0){
		        lp.leftMargin = 0;
		        mVerifyIcon.requestLayout();
	        }
        }
        // handleSwipe passes false, so a full swipe marks the icon as not visible.
        if(!isFiddle)
            mIconVisible = false;
	}
    
	public void resetIconPosition(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVerifyIcon.setTranslationX(0);
            mUrlTextView.setTranslationX(0);
        }else{
        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mVerifyIcon.getLayoutParams();
            // Restores the left margin from the dimension resource, which undoes the zeroing in
            // shiftIconsRight.
            int lddp = (int) getResources().getDimension(R.dimen.nu);
            if(lddp != lp.leftMargin){
                lp.leftMargin = lddp;
                mVerifyIcon.requestLayout();
            }

        }
        mIconVisible = true;
    }
	
	@Override
	public ResourceHelper getHelper() {
        // Created lazily, so refreshResources has nothing to refresh until this has run once.
        if (mResourceHelper == null) {
            mResourceHelper = new ResourceHelper(getContext().getResources());
        }
        return mResourceHelper;
    }
    
	public int getUrlBarUpDistance() {
		// Uses the measured distance once a layout pass has given a positive value, and the
		// density default otherwise.
		return mUrlBarUpDistanceCache > 0 ? mUrlBarUpDistanceCache : URL_BAR_UP_DISTANCE;
     }
	
	public int getUrlBarVisibility(){
		// Reads the inner url bar layout, not this view. A missing layout counts as GONE, so
		// setBackgroundAlphaIfVisible then does nothing.
		if(mUrlbarLayout != null)
			return mUrlbarLayout.getVisibility();
		else
			return View.GONE;
	}
	
	public void refresh() {
        refreshResources();
    }
    
    @Override
    public void refreshResources() { 
       // Nothing is refreshed while no helper has been created.
       if (mResourceHelper != null) {
            mResourceHelper.refreshAll();
       }
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	// Skipped while the progress bar is missing. For example, a layout height of 100 and a bar
    	// height of 4 give an up distance of 96.
    	if(mProgressBar != null){
    	    urlBarHeight = getHeight();
    		mUrlBarUpDistanceCache =  mUrlbarLayout.getHeight() - mProgressBar.getHeight();
    	}
    }
    
	@Override
	public void onThemeChanged(boolean isNightMode, int themeType,
			String themeColor) {
		try {
			// Text and background colours are reapplied on every call, before the unchanged-flag
			// check below.
			applyNightMode(isNightMode);
			// Icon images are re-picked only when the night flag has changed since the last call.
			if (mVerified == isNightMode) {
				return;
			}
			mVerified = isNightMode;
			if(null != mRefreshButton){
				getHelper()
						.applyImage(mRefreshButton,
								isNightMode ? R.drawable.js
										: R.drawable.js);
			}
			// updateBarcodeType writes this tag. A missing or non-Integer tag counts as
			// TYPE_UNKNOWN and leaves the button as it is.
			int tag = mBarCodeButton.getTag() instanceof Integer ? (Integer) mBarCodeButton.getTag() : TYPE_UNKNOWN;
			if(tag == TYPE_NORMAL){
				getHelper().applyImage(mBarCodeButton, ThemeManager.getInstance().isDarkTheme() ?
								R.drawable.ap: R.drawable.ap);
			}else if(tag == TYPE_SAFE){
				getHelper().applyImage(mBarCodeButton, ThemeManager.getInstance().isDarkTheme() ?
								R.drawable.lj: R.drawable.lj);
			}else if(tag == TYPE_DANGER){
				getHelper().applyImage(mBarCodeButton, ThemeManager.getInstance().isDarkTheme() ?
								R.drawable.ln: R.drawable.ln);
			}
			if (mProgressBar != null) {
				mProgressBar.setNightMode(isNightMode);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}
	}
    
	private void applyNightMode(boolean isDark){
		try {
			// ThemeManager's pickDarkOrLight chooses the text and hint colours; isDark does not
			// take part in that choice.
			int color = getResources()
    				.getColor(ThemeManager.getInstance()
							.pickDarkOrLight(R.color.p9, R.color.ta));
			mUrlTextView.setTextColor(color);
			mUrlTextView.setHintTextColor(getResources().getColor(ThemeManager.getInstance()
    				.pickDarkOrLight(R.color.p9, R.color.tb)));
			
			// Only the background colour of this view and the container drawable follow isDark.
			if(isDark){
				setBackgroundColor(getContext().getResources().getColor(com.bc.datalayer.R.color.dark_main_color));
				mContainerLayout.setBackgroundResource(R.drawable.cj);
			}else{
				setBackgroundColor(getContext().getResources().getColor(com.bc.datalayer.R.color.white));
	            mContainerLayout.setBackgroundResource(R.drawable.ci);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}
	}

	public void setActionListener(OnItemActionListener listener) {
        mActionListener = listener;
    }
    
	public void setBackgroundAlpha(int transparency) {
		// Without a background nothing is stored, so a later setUrlBarBackground reapplies the
		// earlier value.
		if (this.getBackground() != null) {
			// Clamps to the alpha range: 300 becomes 255 and -5 becomes 0.
			if(transparency < 0)
				transparency = 0;
			else if(transparency > 255)
				transparency = 255;
			this.mBackgroundTransparency = transparency;
			this.getBackground().setAlpha(mBackgroundTransparency);
		}
	}
	
    public void setBackgroundAlphaIfVisible(int transparency){
    	int urlBarVisibility = getUrlBarVisibility();
    	if(urlBarVisibility ==  View.VISIBLE)
    		setBackgroundAlpha(transparency);
    }

	public void setProgress(int level) {
		if(mProgressBar != null){
			mProgressBar.setProgress(level);
		}
	}

	public void setProgressImmediate(int level){
		if(mProgressBar != null){
			bringChildToFront(mProgressBar);
			mProgressBar.setProgressImmediate(level);
		}
	}
    
	public void setShowUrl(String url) {
		// Null or empty input becomes an empty string. Longer URLs are cut to their first 50
		// characters, so an 80-character URL shows characters 0 to 49.
		if (StringUtils.isEmpty(url)){
			url = "";
		}
		url = url.length() > 50 ? url.substring(0, 50): url;
		mUrlTextView.setText(url);
    }
	
	public void setUrlBarBackground(Drawable background){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 判断系统版本是否不低于Android 4.1
			this.setBackground(background);
		} else {
			this.setBackgroundDrawable(background);
		}
		// Reapplies the stored alpha, so the new drawable keeps the previous transparency.
		setBackgroundAlpha(mBackgroundTransparency);
	}

	public void handleSwipe(float moveX) {
		// With an icon 40 px wide, any rightward move or a leftward move under 10 px resets the
		// icons, and a leftward move over 30 px shifts them fully. A move between those limits,
		// e.g. -20, offsets the icon and the text by 20 px.
		if (moveX > 0) {

			resetIconPosition();
		} else if (-moveX < mVerifyIcon.getWidth() * 0.25) {

			resetIconPosition();
		} else if (-moveX > mVerifyIcon.getWidth() * 0.75) {
			shiftIconsRight(false);
		} else {
			setIconOffset(-moveX);
		}
	}

	private void setIconOffset(float offset) {
        // Before Honeycomb no partial offset is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mVerifyIcon.setTranslationX(offset);
				mUrlTextView.setTranslationX(offset);
        }
	}

	public boolean isProgressFinished() {
		// A missing progress bar counts as finished.
		if(mProgressBar != null)
			return mProgressBar.isFinished();
		else
			return true;
	}
	
	public void pauseProgress() {
		if(mProgressBar != null)
            mProgressBar.pause();
	}

	public void updateBarcodeType(int type) {
    	// TYPE_UNKNOWN is replaced by the stored type, so it never changes that type: with SAFE
    	// stored, UNKNOWN becomes SAFE and returns at the check below.
    	if(type == TYPE_UNKNOWN){
    		if(mCurRefreshOrBarcodeType != TYPE_UNKNOWN)
    			type = mCurRefreshOrBarcodeType;
    		Logger.debug(TAG, "updateBarCodeAndRefreshStatus type == TYPE_UNKNOWN ;mCurRefreshOrBarcodeType = "+mCurRefreshOrBarcodeType);
    	}
    	if(mCurRefreshOrBarcodeType == type)
    		return;
    	// The type is stored before the null check, so it is recorded even without a button.
    	// TYPE_NORMAL is stored but changes no image, visibility or tag.
    	mCurRefreshOrBarcodeType = type;
    	if(mBarCodeButton == null)
    		return;
    	if(mCurRefreshOrBarcodeType == TYPE_SAFE){
			getHelper().applyImage(mBarCodeButton, ThemeManager.getInstance().isDarkTheme() ?
							R.drawable.lj: R.drawable.lj);
			mBarCodeButton.setVisibility(View.VISIBLE);
			// The tag lets onThemeChanged re-pick this image later.
			mBarCodeButton.setTag(TYPE_SAFE);
		}else if(mCurRefreshOrBarcodeType == TYPE_DANGER){
			getHelper().applyImage(mBarCodeButton, ThemeManager.getInstance().isDarkTheme() ?
							R.drawable.ln: R.drawable.ln);
			mBarCodeButton.setVisibility(View.VISIBLE);
			mBarCodeButton.setTag(TYPE_DANGER);
		}
	}
	
	/**
	 * 显示UrlBar，并通知进度条
	 */
	public void showUrlBarAnimated(boolean animated){
		// Show and hide act only when the progress bar exists, and then tell the bar through
		// onShow or onHide.
		if(mProgressBar != null){
	        showUrlBar(animated);
	        mProgressBar.onShow();
		}
	}
	
	public void showUrlBar(boolean animated){
		Logger.debug(TAG, "animShowUrlBar=========");
    	setVisibility(View.VISIBLE);
    }
	
	/**
	 * 隐藏UrlBar，并通知进度条
	 */
	public void hideUrlBarAnimated(boolean animated){
		if(mProgressBar != null){
			hideUrlBar(animated);
			mProgressBar.onHide();
		}
	}
	
	public void hideUrlBar(boolean animated){
    	setVisibility(View.GONE);
		Logger.debug(TAG, "animHideUrlBar=========");
    }

	/**
	 * 设置校验状态
	 * @param urlBarEnityType 校验状态
	 */
	public void setVerifyStatus(int urlBarEnityType) {
		// If the icon has a background, its rotation is stopped before the status check in
		// updateVerifyStatus.
		if(mVerifyIcon.getBackground() != null){
			mVerifyIcon.stopRotate();
		}
		updateVerifyStatus(urlBarEnityType);
	}
	
	/**
	 * 根据URL校验状态刷新校验图标和其点击事件
	 * @param verifyType 校验状态
	 */
	public void updateVerifyStatus(int verifyType) {
		Logger.debug("updateUrlVerifyStatus", "verifyType="+verifyType);
		// A repeated status returns here without touching the icon.
		if(mVerifyStatus == verifyType)
			return;
		mVerifyStatus = verifyType;
		if(mVerifyStatus == TYPE_DANGER){
			getHelper().applyImage(mVerifyIcon, R.drawable.a9p);
			getHelper().setBackgroundRes(mVerifyIcon, R.drawable.a9l);
	        // Either way rotation restarts with 40L; a rotation that is already running is stopped
	        // first.
	        if (isProgressRunning()) {
	            mVerifyIcon.stopRotate();
	            mVerifyIcon.startRotate(40L);
	        } else {
	            mVerifyIcon.startRotate(40L);
	        }
	        // In the danger state the icon takes no clicks.
	        mVerifyIcon.setOnClickListener(null);
		}else{
			if(mVerifyIcon.getBackground() != null){
				mVerifyIcon.stopRotate();
			}
			// Clears any background that the danger state set.
			mVerifyIcon.setBackgroundDrawable(null);
			if(verifyType == TYPE_SAFE){
				getHelper().applyImage(mVerifyIcon, R.drawable.su);
				// Only the safe state notifies the action listener, with a fixed action code.
				if(mActionListener != null)
					mActionListener.onAction(65601570);
			}else if(verifyType == TYPE_NORMAL){
				getHelper().applyImage(mVerifyIcon, R.drawable.t6);
			}else{
				getHelper().applyImage(mVerifyIcon, R.drawable.a78);
			}
			// Positive types get the verify click handler, while TYPE_UNKNOWN and negative values
			// get none. A positive value above 3 reaches this line with the default image and is
			// still clickable.
			mVerifyIcon.setOnClickListener(verifyType > TYPE_UNKNOWN ? mVerifyClickListener : null);
		}
	}

	public void setProgressSpeedSlow() {
		// Sets the bar's speed to 0.5f.
		if(mProgressBar != null)
			mProgressBar.setSpeed(0.5f);
	}

	public void finishProgress() {
		if(mProgressBar != null)
            mProgressBar.finish();		
	}

	public void resetProgress() {
		if(mProgressBar != null)
            mProgressBar.reset();		
	}

}
