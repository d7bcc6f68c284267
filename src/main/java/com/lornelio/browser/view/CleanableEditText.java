/*
 * Wraps an EditText that shows a clear icon in the right compound-drawable slot while it has
 * focus, holds text and is enabled. A text watcher and a focus listener keep the icon's visibility
 * current, and a touch released over the icon empties the text. Gaining focus selects all the text
 * and sets a plain-text input type; losing focus collapses the selection and removes the key
 * listener.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quqi.browser.R;

public class CleanableEditText extends EditText {

    public Drawable clearDrawable;

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CleanableEditText(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        clearDrawable = getContext().getResources().getDrawable(
                R.drawable.qs);
        this.setOnFocusChangeListener(new FocusListener());
        this.addTextChangedListener(new ClearTextWatcher());
        // Selects every character when the field gains focus; the focus listener also calls
        // selectAll.
        this.setSelectAllOnFocus(true);
        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Hits only the band between the text area and the right padding: with a width of
                // 500, a total right padding of 60 and a right padding of 10, x must lie strictly
                // between 440 and 490.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    this.setText("");
                }
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void setClearDrawableVisible(boolean visible) {
        // Keeps the left, top and bottom drawables as they are and replaces only the right one, at
        // index 2.
        setCompoundDrawablesWithIntrinsicBounds(
                this.getCompoundDrawables()[0], this.getCompoundDrawables()[1],
                visible ? clearDrawable : null,
                this.getCompoundDrawables()[3]);
    }

    private class ClearTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The icon needs at least one character, focus and an enabled state; emptying the text
            // hides it again.
            boolean canClear = CleanableEditText.this.getText().toString().length() >= 1;
            setClearDrawableVisible(canClear && hasFocus() && isEnabled());
        }
    }

    private class FocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                boolean canClear = CleanableEditText.this.getText().toString().length() >= 1;
                setClearDrawableVisible(canClear& isEnabled());
                selectAll();
                // Setting the input type on focus makes the field editable again after the key
                // listener was removed on blur.
                if (isEnabled())
                    setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                setClearDrawableVisible(false);
                // Collapses the selection to the start so no text stays highlighted after focus
                // leaves.
                setSelection(0, 0);
                if (isEnabled()) setKeyListener(null);
            }
        }
    }

}
