/*
 * Shows a font-size slider for a web view. The bar position comes from the "text_size" preference
 * and is turned into a zoom percent, which is pushed into the WebSettings when present, printed in
 * a label that slides along the bar, and drawn as a row of marker dots. On ICE_CREAM_SANDWICH and
 * later the bar moves in steps of 10 across 0..100 for text zoom 80..180 percent. Older releases
 * get three stops, 0, 50 and 100, for 80, 100 and 120 percent plus a matching default zoom
 * density. initView wires the views and ends by calling refresh, and applyZoomLevel reports each
 * level to the optional ZoomChangeListener before it redraws the dots.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quqi.browser.R;

import app.theme.ThemeListener;
import app.theme.ThemeManager;
import app.browser.ui.FontSizeHideTask;
import app.browser.core.ui.FontSizeLayoutChangeListener;
import app.browser.ui.FontSizeSeekBarListener;
import app.device2.DebugConfig;

public class FontSizeSettingView extends RelativeLayout implements ThemeListener {
    /**
     * May be null; every write to it below is guarded, so the slider still works without a web
     * view.
     */
    public WebSettings webSettings;
    /**
     * Chooses which way onThemeChanged picks its colors.
     */
    public boolean hasWebSettings = false;
    
	/**
	 * Zoom percent from the last updateZoom, e.g. 120 at progress 40 on newer releases;
	 * onThemeChanged redraws the dots from it.
	 */
	public int zoomValue;
	public TextView zoomLabel;
	
	public SeekBar seekBar;
	public View modernLabelView;
	public View legacyLabelView;
	/**
	 * Holds three dots on older releases and six on newer ones; applyZoomLevel walks the whole
	 * array, so both the SDK branch and the layout must supply every id.
	 */
	public View[] zoomDots;
	
	/**
	 * Read once in initView and replaced in onThemeChanged; it picks every drawable pair for the
	 * bar and dots.
	 */
	public boolean nightMode;
	
	public ZoomChangeListener listener;
	
	/**
	 * Receives both arguments given to applyZoomLevel; refresh and onThemeChanged pass the same
	 * value for each.
	 */
	public interface ZoomChangeListener {
		void onZoomChanged(int textZoom, int coreZoom);
	}
	
	/**
	 * initView, and the refresh inside it, run before any setListener call, so the first level is
	 * never reported to a listener.
	 */
	public FontSizeSettingView(Context context, WebSettings webSettings) {
		super(context, null);
		this.webSettings = webSettings;
		hasWebSettings = webSettings != null;
		initView(context);
	}
	
	/**
	 * Static bridges that let outside callers reach the private snapping, zoom and dot steps and
	 * the zoomLabel and zoomValue fields.
	 */
	public static void snapProgress(FontSizeSettingView view, int progress, SeekBar seekBar) {
		view.snapSeekBarProgress(progress, seekBar);
	}
	
	public static int applyCurrentZoom(FontSizeSettingView view) {
		return view.updateZoom();
	}
	
	public static TextView getZoomLabel(FontSizeSettingView view) {
		return view.zoomLabel;
	}
	
	/**
	 * Returns a seek bar progress, not a percent, so refresh can hand it straight to setProgress.
	 */
	public int getTextZoom() {
		String defaultZoom = PreferenceManager.getDefaultSharedPreferences(
				getContext()).getString("text_size", "100");
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int fontzoomRate = 100;
			if (defaultZoom.equals("SMALLER")) {
				fontzoomRate = 80;
			} else if(defaultZoom.equals("LARGER")) {
				fontzoomRate = 130;
			} else if(defaultZoom.equals("LARGEST")) {
				fontzoomRate = 150;
			} else {
				// Text that is not a number leaves the rate at 100, giving progress 20.
				try {
					fontzoomRate = Integer.valueOf(defaultZoom);
				} catch (Exception ignored) {
				}
			}
			// Example: "LARGER" maps to 130, and 130 - 80 gives progress 50, which updateZoom
			// turns back into 130.
			return fontzoomRate - 80;
		} else {
			int fontzoomRate = 100;
			if (defaultZoom.equals("SMALLER")) {
				fontzoomRate = 80;
			} else if(defaultZoom.equals("LARGER") || defaultZoom.equals("LARGEST")) {
				fontzoomRate = 120;
			} else {
				try {
					fontzoomRate = Integer.valueOf(defaultZoom);
				} catch (Exception ignored) {
				}
			}
			// Only three stops exist here: "90" gives 50 (the 100 stop), and any rate above 100
			// gives the top stop.
			if (fontzoomRate <=  80) return 0;
			if (fontzoomRate <= 100) return 50;
			return 100;
		}
	}
	
	/**
	 * The progress must be set first, because updateZoom reads the bar rather than the preference.
	 */
	public void refresh() {
		seekBar.setProgress(getTextZoom());
		zoomValue = this.updateZoom();
		applyZoomLevel(zoomValue, zoomValue);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only older releases post a FontSizeHideTask on the bar, run one second later.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            seekBar.postDelayed(new FontSizeHideTask(this), 1000);
        }
    }
	
	public void setListener(ZoomChangeListener listener) {
		this.listener = listener;
	}
	
	public static int getZoomValue(FontSizeSettingView view) {
		return view.zoomValue;
	}
	
	/**
	 * Reads the bar, writes the zoom into WebSettings, then updates and moves the label, and
	 * returns the percent that refresh stores in zoomValue.
	 */
	private int updateZoom() {
		int progress = seekBar.getProgress();
		int zoom = progress + 80;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Any progress other than 0 or 50 counts as the top stop, so an unsnapped value like
			// 30 still yields 120.
			if(progress == 0) {
				zoom = 80;
				if(webSettings != null) {
					webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
				}
			} else if(progress == 50) {
				zoom = 100;
				if(webSettings != null) {
					webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
				}
			} else {
				zoom = 120;
				if(webSettings != null) {
					webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
				}
			}
		} else {
			if(webSettings != null) {
				webSettings.setTextZoom(zoom);
			}
		}
		
		zoomLabel.setText(zoom + "%");
		
		// Before the first layout the bar reports width 0, so the screen width minus 20 dp is used
		// in its place.
		float seekBarWidth = seekBar.getWidth();
		if (seekBarWidth <= 0) {
			seekBarWidth = DebugConfig.getScreenWidth() - DebugConfig.getDensity() * 20;
		}
		// The travel range shrinks by 40 dp at full progress and by 32 dp elsewhere, and is
		// clamped at 0 below.
		if(progress == 100) {
			seekBarWidth = seekBarWidth - DebugConfig.getDensity() * 40;
		} else {
			seekBarWidth = seekBarWidth - DebugConfig.getDensity() * 32;
		}
		if(seekBarWidth < 0) {
			seekBarWidth = 0;
		}
		zoomLabel.setVisibility(View.VISIBLE);
		// Example: bar width 1000 px, density 2, progress 50 gives 1000 - 64 = 936 and an offset
		// of 50 * 936 / 100 = 468 px.
		zoomLabel.setTranslationX(progress * seekBarWidth / 100);
		return zoom;
	}
	
	/**
	 * Stores the value without touching the bar, WebSettings or dots, and returns it unchanged.
	 */
	public static int setZoomValue(FontSizeSettingView view, int zoomValue) {
		view.zoomValue = zoomValue;
		return zoomValue;
	}
	
	public static void showZoomLevel(FontSizeSettingView view, int zoom, int rawZoom) {
		view.applyZoomLevel(zoom, rawZoom);
	}
	
	private void initView(Context context) {
		// The layout must be inflated into this view before any findViewById below can return its
		// children.
		inflate(context, R.layout.em, this);
		
		nightMode = ThemeManager.getInstance().isDarkTheme();
		
		zoomLabel = (TextView) findViewById(R.id.a9y);
		modernLabelView = findViewById(R.id.a40);
		legacyLabelView = findViewById(R.id.a41);
		seekBar = (SeekBar) findViewById(R.id.a23);
		

		seekBar.setProgressDrawable(nightMode ? 
				getResources().getDrawable(R.drawable.iw) :
				getResources().getDrawable(R.drawable.iv));
		seekBar.setThumb(getResources().getDrawable(nightMode ?
				R.drawable.iy : 
				R.drawable.ix));
		
		seekBar.setOnSeekBarChangeListener(new FontSizeSeekBarListener(this));
		// addOnLayoutChangeListener exists only from HONEYCOMB on, so older releases skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        seekBar.addOnLayoutChangeListener(new FontSizeLayoutChangeListener(this));
		}
		
		// Older releases show the legacy label and a three-dot row, newer ones the modern label
		// and a six-dot row.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			modernLabelView.setVisibility(View.GONE);
			legacyLabelView.setVisibility(View.VISIBLE);
			this.findViewById(R.id.lx).setVisibility(View.GONE);
			this.findViewById(R.id.ly).setVisibility(View.VISIBLE);
			zoomDots = new View[] {
					this.findViewById(R.id.m4),
					this.findViewById(R.id.m6),
					this.findViewById(R.id.m8)
			};
		} else {
			modernLabelView.setVisibility(View.VISIBLE);
			legacyLabelView.setVisibility(View.GONE);
			this.findViewById(R.id.lx).setVisibility(View.VISIBLE);
			this.findViewById(R.id.ly).setVisibility(View.GONE);
			zoomDots = new View[] {
					this.findViewById(R.id.m3),
					this.findViewById(R.id.m5),
					this.findViewById(R.id.m7),
					this.findViewById(R.id.m9),
					this.findViewById(R.id.m_),
					this.findViewById(R.id.ma)
			};
		}
		// Must stay last: refresh needs seekBar, zoomLabel and zoomDots to be set.
		this.refresh();
	}
	
	/**
	 * Newer releases round to the nearest 10 with halves going up: 44 becomes 40, 45 becomes 50, 5
	 * becomes 10. Progress above 100 matches no branch and is left as it is.
	 */
	private void snapSeekBarProgress(int progress, SeekBar seekBar) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if(progress < 5) {
				seekBar.setProgress(0);
			} else if(progress < 15) {
				seekBar.setProgress(10);
			} else if(progress < 25) {
				seekBar.setProgress(20);
			} else if(progress < 35) {
				seekBar.setProgress(30);
			} else if(progress < 45) {
				seekBar.setProgress(40);
			} else if(progress < 55) {
				seekBar.setProgress(50);
			} else if(progress < 65) {
				seekBar.setProgress(60);
			} else if(progress < 75) {
				seekBar.setProgress(70);
			} else if(progress < 85) {
				seekBar.setProgress(80);
			} else if(progress < 95) {
				seekBar.setProgress(90);
			} else if(progress <= 100) {
				seekBar.setProgress(100);
			}
		} else {
			// Older releases round to the three stops: below 25 gives 0, below 75 gives 50, and up
			// to 100 gives 100.
			try {
				if(progress < 25) {
					seekBar.setProgress(0);
				} else if(progress < 75) {
					seekBar.setProgress(50);
				} else if(progress <= 100) {
					seekBar.setProgress(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The listener is told first, even for a zoom that matches no branch below; such a value
	 * leaves the dots as they were.
	 */
	private void applyZoomLevel(int zoom, int rawZoom) {
		if(listener != null) {
			listener.onZoomChanged(zoom, rawZoom);
		}
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Three-dot row: at 80, 100 and 120 the dot at index 0, 1 or 2 is hidden. Dots before
			// it get the x6/x4 background and dots after it get x7/x5.
			if(zoom == 80) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0) {
						zoomDots[i].setVisibility(View.INVISIBLE);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 100) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else if(i == 1) {
						zoomDots[i].setVisibility(View.INVISIBLE);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 120) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0 || i == 1) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else {
						zoomDots[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		} else {
			// Six-dot row: at 80 + 20k the dot at index k is hidden, dots below k get x6/x4 and
			// dots above get x7/x5. At 90 + 20k no dot is hidden and dots 0..k get x6/x4. For
			// example, 130 gives dots 0..2 x6/x4 and 3..5 x7/x5.
			if(zoom == 80) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0) {
						zoomDots[i].setVisibility(View.INVISIBLE);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 90) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 100) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else if(i == 1) {
						zoomDots[i].setVisibility(View.INVISIBLE);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 110) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0 || i == 1) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 120) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0 || i == 1) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else if(i == 2) {
						zoomDots[i].setVisibility(View.INVISIBLE);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 130) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0 || i == 1 || i == 2) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 140) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0 || i == 1 || i == 2) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else if(i == 3) {
						zoomDots[i].setVisibility(View.INVISIBLE);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 150) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0 || i == 1 || i == 2 || i == 3) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 160) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0 || i == 1 || i == 2 || i == 3) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else if(i == 4) {
						zoomDots[i].setVisibility(View.INVISIBLE);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 170) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0 || i == 1 || i == 2 || i == 3 || i == 4) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ?
								R.drawable.x7 : R.drawable.x5);
					}
				}
			} else if(zoom == 180) {
				for(int i = 0; i < zoomDots.length; ++i) {
					if(i == 0 || i == 1 || i == 2 || i == 3 || i == 4) {
						zoomDots[i].setVisibility(View.VISIBLE);
						zoomDots[i].setBackgroundResource(nightMode ? 
								R.drawable.x6 : R.drawable.x4);
					} else {
						zoomDots[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

    @Override
    public void onThemeChanged(boolean nightMode, int drawableResId, String tag) {

        // Stored before applyZoomLevel, which reads nightMode to pick the dot backgrounds.
        this.nightMode = nightMode;
        applyZoomLevel(zoomValue, zoomValue);

        int bgResId, titleResId, subTitleResId, subTitle2ResId;

        // With WebSettings the colors come from ThemeManager's pick methods, which are not given
        // the nightMode argument. Without it, the colors follow the argument directly.
        if (hasWebSettings) {
            bgResId = ThemeManager.getInstance().pickLightOrDark(R.color.tk, R.color.tl);
            titleResId = ThemeManager.getInstance().pickDarkOrLight(R.color.tu, R.color.tv);
            subTitleResId = ThemeManager.getInstance().pickDarkOrLight(R.color.ti, R.color.tj);
            findViewById(R.id.m1).setBackgroundResource(bgResId);

            seekBar.setProgressDrawable(nightMode ?
                    getResources().getDrawable(R.drawable.iw) :
                    getResources().getDrawable(R.drawable.iv));
            seekBar.setThumb(getResources().getDrawable(nightMode ? R.drawable.iy : R.drawable.ix));
        } else {
            bgResId = nightMode ? R.color.tl : R.color.tk;
            titleResId = nightMode ? R.color.tv : R.color.tu;
            subTitleResId = nightMode ? R.color.tj : R.color.ti;
            findViewById(R.id.m1).setBackgroundResource(bgResId);

            seekBar.setProgressDrawable(nightMode ?
                    getResources().getDrawable(R.drawable.iw) :
                    getResources().getDrawable(R.drawable.iv));
            seekBar.setThumb(getResources().getDrawable(nightMode ? R.drawable.iy : R.drawable.ix));
        }

        ((TextView) findViewById(R.id.cu)).setTextColor(getResources().getColor(titleResId));
        ((TextView) findViewById(R.id.a34)).setTextColor(getResources().getColor(titleResId));
        ((TextView) findViewById(R.id.mf)).setTextColor(getResources().getColor(subTitleResId));
        ((TextView) findViewById(R.id.a41)).setTextColor(getResources().getColor(subTitleResId));
        ((TextView) findViewById(R.id.a9y)).setTextColor(getResources().getColor(subTitleResId));
    }
}
