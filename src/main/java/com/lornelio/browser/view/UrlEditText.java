package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import app.browser.base.util.InputMethodUtils;
import app.browser.ui.UrlEditFocusTask;
import app.browser.ui.UrlSubmitTask;

/**
 * The text field of the suggestion panel where an address or search words are typed. The Enter
 * key hands the typed text to the OnSubmitListener (the IME's Go action goes to the editor-action
 * listener the panel sets); reset empties the field, gives up its focus and hides the keyboard.
 */
public class UrlEditText extends EditText {

    /**
     * Receives the typed text when Enter is pressed.
     */
    public interface OnSubmitListener {
        void onSubmit(String input);
    }

    public OnSubmitListener submitListener;

    public UrlEditText(Context context) {
        super(context);
    }

    public UrlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGotoUrlListener(OnSubmitListener listener) {
        submitListener = listener;
    }

    public static OnSubmitListener getSubmitHandler(UrlEditText editText) {
        return editText.submitListener;
    }

    /**
     * Empties the field, moves the focus to its parent and hides the keyboard.
     */
    public void reset() {
        setText("");
        clearFocus();
        setCursorVisible(false);
        InputMethodUtils.hideSoftInput(getContext(), this);
        if (getParent() != null) {
            post(new UrlEditFocusTask(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter submits the text after the key is handled, so the listener reads the final text.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                && submitListener != null) {
            post(new UrlSubmitTask(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
