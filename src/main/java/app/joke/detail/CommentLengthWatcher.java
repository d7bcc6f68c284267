package app.joke.detail;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lornelio.browser.joke.JokeDetailsActivity;

import com.blankj.utilcode.util.ToastUtils;

import browser.res.R;

public class CommentLengthWatcher implements TextWatcher {

    public final JokeDetailsActivity activity;

    public CommentLengthWatcher(JokeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input shows the counter and hides the send button. Any text swaps the two.
        if (!TextUtils.isEmpty(s)) {
            activity.countLayout.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
        } else {
            activity.countLayout.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.GONE);
        }
        // Drops the last character. setText calls this method again, so a 145-character paste is
        // cut one pass at a time down to 140.
        if (s.length() > 140) {
            ToastUtils.showShort(R.string.input_size_tips);
            activity.commentInput.setText(s.subSequence(0, s.length() - 1));
            // setText resets the cursor, so it is moved back to the end.
            activity.commentInput.setSelection(activity.commentInput.getText().length());//设置光标在末尾
        }
    }

    @Override public void afterTextChanged(Editable s) {

    }
}
