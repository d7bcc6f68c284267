/*
 * Implements a settings row: a title, an icon text view, a divider and a checkbox, where a tap
 * anywhere on the row flips the checkbox. The icon can show a rotating progress animation or a
 * placeholder with text, and applyTheme recolors the row through a ResourceHelper. Every view
 * reference is set once in bindViews, when the constructor runs.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.device2.ResourceHelper;

public class CheckBoxPrefWithAnimation extends LinearLayout implements
		View.OnClickListener {
	public Context context;
	public LayoutInflater inflater;
	public TextView titleView;
	public TextView iconView;
	public View divider;
	public CheckBox checkBox;
	public View contentView;

	public CheckBoxPrefWithAnimation(Context context) {
		this(context, null);
	}

	public CheckBoxPrefWithAnimation(Context context, AttributeSet attris) {
		super(context, attris);
		bindViews(context);
	}

	private void bindViews(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Inflates layout jk with this LinearLayout as parent, so the findViewById lookups below
		// resolve its children.
		inflater.inflate(R.layout.jk, this);
		checkBox = (CheckBox) findViewById(org.litepal.R.id.checkbox);
		titleView = (TextView) findViewById(butterknife.R.id.title);
		iconView = (TextView) findViewById(butterknife.R.id.icon);
		divider = findViewById(R.id.s9);
		
		contentView = findViewById(org.litepal.R.id.content);
		
		// The whole row is the click target; onClick toggles the checkbox rather than relying on
		// taps on the box itself.
		setOnClickListener(this);
	}

	public void hideIcon() {
		// INVISIBLE keeps the icon's space in the row, while hideDivider uses GONE and frees it.
		iconView.setVisibility(View.INVISIBLE);
	}

	public void hideDivider() {
		divider.setVisibility(View.GONE);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	/**
	 * Clears any text, shows drawable s_ with no padding, and restarts rotation animation q from
	 * its beginning.
	 */
	public void playIconAnimation() {
		if (iconView != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setText("");
			iconView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.s_, 0, 0, 0);
			iconView.setCompoundDrawablePadding(0);
			Animation rotate = AnimationUtils.loadAnimation(context,
					R.anim.q);
			iconView.clearAnimation();
			iconView.startAnimation(rotate);
		}
	}

	@Override
	public void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public void setIcon(int resId) {
		iconView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setTitle(int resId) {
		String title = context.getResources().getString(resId);
		titleView.setText(title);
	}

	public void showPlaceholder() {
		if (iconView != null) {
			iconView.setVisibility(View.VISIBLE);
			// Stops any running rotation before showing the placeholder text il with drawable s5.
			iconView.clearAnimation();
			iconView.setText(context.getString(R.string.il));
			iconView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.s5, 0, 0, 0);
			// Five density-independent pixels: at a density of 2.0 the padding is 10 px.
			int padding = (int) (getResources().getDisplayMetrics().density * 5);
			iconView.setCompoundDrawablePadding(padding);
		}
	}
	
	public void applyTheme(boolean isDayNightMode,int themeType,String IdentityKey,ResourceHelper rh){
		// Does nothing without a ResourceHelper; each later view is null-checked before it is
		// styled.
		if(rh==null) return;
		if(contentView!=null)
			rh.setBackgroundRes(contentView,ThemeManager.getInstance().pickLightOrDefault(R.drawable.fw, R.drawable.fz));
		int textColor = context.getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.rl,R.color.ma));
		int color = getResources().getColor(ThemeManager.getInstance().getDividerColorRes());
		if (titleView != null)
			titleView.setTextColor(textColor);
		if (iconView != null)
			iconView.setTextColor(textColor);
		if (divider != null)
			divider.setBackgroundColor(color);
		if (checkBox != null) {
			// A true isDayNightMode selects checkbox drawable cc; false selects cb.
			checkBox.setButtonDrawable(isDayNightMode ? R.drawable.cc : R.drawable.cb);
		}
	}
}
