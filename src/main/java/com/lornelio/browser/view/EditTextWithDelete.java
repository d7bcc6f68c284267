/*
 * A text field with a clear button, built from an inflated layout. The view listens to its own
 * EditText, so the button shows only while there is text. A click on the button empties the field,
 * and that change then hides the button through onTextChanged. updateTheme recolors the text and
 * hint from the current theme and picks the button icon from a flag.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quqi.browser.R;

import app.theme.ThemeManager;

/**
 * 带清除按钮的输入框
 */
public class EditTextWithDelete extends RelativeLayout implements TextWatcher, View.OnClickListener {

    public EditText editText;
    public ImageView clearButton;

    public EditTextWithDelete(Context context) {
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the constructor returns before inflating, so editText and
        // clearButton stay null.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.fk, this);
        clearButton = (ImageView) findViewById(R.id.abm);
        clearButton.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.pk);
        editText.addTextChangedListener(this);
    }

    private void setClearButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateTheme(boolean isEncyptedPage) {
        // pickDarkOrLight picks one of two color resources, depending on the current theme.
        editText.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.rl, R.color.ta)));
        editText.setHintTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.jv, R.color.ma)));
        // The icon depends only on the flag passed in, not on the theme.
        clearButton.setImageResource(isEncyptedPage ? R.drawable.li : R.drawable.lh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abm:
                // Clearing the text fires onTextChanged, which hides the button.
                editText.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Until the text first changes, the button keeps whatever visibility the inflated layout
        // gave it.
        setClearButtonVisible(!TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
