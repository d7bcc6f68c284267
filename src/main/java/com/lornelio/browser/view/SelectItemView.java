/*
 * A list row built from an inflated layout. initViews looks up the icon, label, selection
 * indicator and divider once, and each setter changes only one of those child views.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quqi.browser.R;

public class SelectItemView extends LinearLayout {

    public RelativeLayout container = null;
    public ImageView icon = null;
    public LinearLayout selectedIndicator = null;
    public TextView label = null;
    public View divider = null;

    public SelectItemView(Context context) {
        super(context);
        initViews();
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this LinearLayout itself. Icon, label and indicator are
        // searched inside container, while the divider is searched across the whole view.
        LayoutInflater.from(getContext()).inflate(R.layout.cj, this);
        container = (RelativeLayout) findViewById(R.id.i2);
        icon = (ImageView) container.findViewById(R.id.i4);
        label = (TextView) container.findViewById(R.id.i5);
        selectedIndicator = (LinearLayout) container.findViewById(R.id.i3);
        divider = findViewById(R.id.i7);
    }

    public RelativeLayout getSelectedView() {
        return container;
    }

    public void setImage(int resId) {
        // A resource id of 0 or less is ignored, so the previous icon stays.
        if (resId > 0) {
            icon.setImageResource(resId);
        }
    }

    public void setLineColor(int resId) {
        if (divider != null) {
            // Expects a color resource id and resolves it here, unlike setTextColor, which takes a
            // color value.
            divider.setBackgroundColor(getResources().getColor(resId));
        }
    }

    @Override
    public void setSelected(boolean show) {
        // Does not call super, so isSelected() and the selected drawable state stay unchanged;
        // only the indicator is shown or removed from layout.
        if (selectedIndicator != null) {
            selectedIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowLine(boolean show) {
        if (divider != null) {
            divider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setText(int resId) {
        // A resource id of 0 or less is ignored, so the previous text stays.
        if (resId > 0) {
            label.setText(resId);
        }
    }

    public void setTextColor(int color) {
        if (label != null) {
            label.setTextColor(color);
        }
    }
}
