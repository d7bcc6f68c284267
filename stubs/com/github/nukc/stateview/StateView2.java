package com.github.nukc.stateview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for StateView2, the app's own variant kept in the package of the outside library
 * StateView (nukc), written from the app's calls: a full-size view laid over the feed list that
 * is hidden while content shows, says so when the list is empty, and shows an error message that
 * retries on tap. It starts hidden.
 * Guess: changeTheme() takes the text and background colours again from the context's theme.
 */
public class StateView2 extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private final TextView mMessage;
    private OnRetryClickListener mRetryClickListener;
    private String mErrorMsg;
    private Runnable mPendingRetry;

    public StateView2(Context context) {
        super(context);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mMessage.setPadding(pad, pad, pad, pad);
        addView(mMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        changeTheme();
        setVisibility(GONE);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    /** The message of the last retry view shown, or null. */
    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void showContent() {
        cancelPendingRetry();
        setVisibility(GONE);
    }

    public void showEmpty() {
        cancelPendingRetry();
        mMessage.setText("Nothing here yet");
        mMessage.setOnClickListener(null);
        mMessage.setClickable(false);
        setVisibility(VISIBLE);
    }

    /** Shows msg; a tap hides this view and calls the retry listener. */
    public void showRetry(String msg) {
        cancelPendingRetry();
        mErrorMsg = msg;
        mMessage.setText(msg == null ? "Tap to retry" : msg + "\nTap to retry");
        mMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryClickListener != null) {
                    setVisibility(GONE);
                    mRetryClickListener.onRetryClick();
                }
            }
        });
        setVisibility(VISIBLE);
    }

    /** showRetry(msg) after delayMillis, unless another state is shown first. */
    public void showRetryDelay(long delayMillis, final String msg) {
        cancelPendingRetry();
        mPendingRetry = new Runnable() {
            @Override
            public void run() {
                mPendingRetry = null;
                showRetry(msg);
            }
        };
        if (delayMillis > 0) {
            postDelayed(mPendingRetry, delayMillis);
        } else {
            mPendingRetry.run();
        }
    }

    public void changeTheme() {
        TypedArray a = getContext().obtainStyledAttributes(
                new int[]{android.R.attr.textColorSecondary, android.R.attr.colorBackground});
        if (a.hasValue(0)) {
            mMessage.setTextColor(a.getColorStateList(0));
        }
        if (a.hasValue(1)) {
            setBackgroundColor(a.getColor(1, 0));
        }
        a.recycle();
    }

    private void cancelPendingRetry() {
        if (mPendingRetry != null) {
            removeCallbacks(mPendingRetry);
            mPendingRetry = null;
        }
    }
}
