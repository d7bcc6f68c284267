/*
 * Keeps the submit button and the character counter in step with the content field after every
 * edit. A non-empty field makes the button clickable with drawable bn; an empty one makes it
 * unclickable with drawable bp.
 */
package app.browser.listeners;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;

import com.lornelio.browser.activity.FeedbackActivity;
import com.quqi.browser.R;

/**
 * Text watcher for content EditText
 */
public class FeedbackTextWatcher implements TextWatcher {
    public final FeedbackActivity activity;
    
    public FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No action
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No action
    }
    
    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        if (FeedbackActivity.getContentEdit(activity).getText().length() > 0) {
            FeedbackActivity.getSubmitButton(activity).setClickable(true);
            FeedbackActivity.getSubmitButton(activity).setBackgroundResource(R.drawable.bn);
        } else {
            FeedbackActivity.getSubmitButton(activity).setClickable(false);
            FeedbackActivity.getSubmitButton(activity).setBackgroundResource(R.drawable.bp);
        }
        
        // The counter shows the current length against a fixed 400, for example 12/400. Nothing
        // here caps the text, so a longer text just shows a larger first number.
        FeedbackActivity.getCounterView(activity).setText(
                FeedbackActivity.getContentEdit(activity).getText().length() + "/400");
    }
}
