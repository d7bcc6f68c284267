/*
 * Inflates a settings row holding a title, a description and a checkbox, and hands clicks on the
 * row's container to a CheckedViewClickListener built with this view. The setters push values into
 * the inflated children and isChecked reads the box back.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

import app.browser.ui.CheckedViewClickListener;

public class TitleDescriptionCheckedView extends LinearLayout {

    public TextView titleView;

    public TextView descriptionView;

    public CheckBox checkBox;

    public LayoutInflater inflater;

    public LinearLayout container;

    /**
     * Only the XML constructor exists, so the row is created from layout files.
     */
    public TitleDescriptionCheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        inflater.inflate(R.layout.k7, this);
        container = (LinearLayout) findViewById(R.id.pr);
        titleView = (TextView) findViewById(R.id.py);
        descriptionView = (TextView) findViewById(R.id.pu);
        checkBox = (CheckBox) findViewById(R.id.ps);
        container.setOnClickListener(new CheckedViewClickListener(this));
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public void setDescription(String description) {
        // Null or empty text is ignored, so the previous description stays.
        if (!TextUtils.isEmpty(description)) {
            if (descriptionView != null) {
                descriptionView.setText(description);
            }
        }
    }

    public void setTitle(String title) {
        // Same rule for the title: empty input keeps the old text.
        if (!TextUtils.isEmpty(title)) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    public boolean isChecked() {
        // Reads the box state directly, assuming layout k7 supplies the id ps.
        return checkBox.isChecked();
    }

}
