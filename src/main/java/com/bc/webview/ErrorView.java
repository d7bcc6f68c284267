/*
 * Builds a vertical, centred column with a message above a retry label. It is kept GONE so it
 * takes no layout space until showLoadFailed or showNetworkUnavailable sets the message and makes
 * it visible. Both show methods share the same retry label, and a tap on it reaches whichever
 * ErrorRetryListener was set last. hide only makes the view GONE again and leaves the last message
 * text in place.
 */
package com.bc.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.loader.R;

/**
 * Stands in the landing page's place when it fails to load: a message (the page failed, or there
 * is no network) and a retry button that calls the ErrorRetryListener. Hidden until one of the
 * show methods is called. Written from its callers.
 */
public class ErrorView extends LinearLayout {

    private TextView messageView;
    private TextView retryView;
    private ErrorRetryListener retryListener;

    public interface ErrorRetryListener {
        void onRetry();
    }

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retryView = new TextView(context);
        retryView.setText(R.string.web_error_retry);
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        retryView.setTextColor(0xFF2F7BF5);
        // Padding of 12 dp in pixels, e.g. 24 px at density 2, which enlarges the label's touch
        // area.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        retryView.setPadding(pad, pad, pad, pad);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, or after setRetryListener(null), a tap does nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Hidden from the start, so the host can place it in its layout and call a show method
        // only when a load fails.
        setVisibility(GONE);
    }

    public void setRetryListener(ErrorRetryListener listener) {
        this.retryListener = listener;
    }

    public void showLoadFailed() {
        messageView.setText(R.string.bcad_error_load_failed);
        setVisibility(VISIBLE);
    }

    public void showNetworkUnavailable() {
        messageView.setText(R.string.bcad_error_network_unavailable);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
