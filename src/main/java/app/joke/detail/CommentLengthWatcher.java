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
        // Drops the newly typed or pasted characters that go past 140, so a 145-character paste
        // loses its last five characters and the existing text is kept.
        if (s.length() > 140) {
            ToastUtils.showShort(R.string.input_size_tips);
            int end = start + count;
            int cut = Math.max(start, end - (s.length() - 140));
            activity.commentInput.setText(TextUtils.concat(s.subSequence(0, cut), s.subSequence(end, s.length())));
            // setText resets the cursor, so it is moved back to where the input was cut.
            activity.commentInput.setSelection(Math.min(cut, activity.commentInput.getText().length()));//设置光标在截断处
        }
    }

    @Override public void afterTextChanged(Editable s) {

    }
}
