package com.lornelio.browser.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quqi.browser.R;

import app.browser.ui.ExpandTextCollapseSpan;
import app.browser.ui.ExpandTextExpandSpan;

/**
 * Joke text that, when longer than MAX_LINES lines, is cut to them with a "Full text" label at the
 * end; expanded, it shows all of the text with a "Show less" label. Taps on a label go to the
 * listener (ExpandTextExpandSpan / ExpandTextCollapseSpan); the caller decides whether to expand.
 * Guess: the limit of 4 lines and the label texts; the callers give no value.
 */
public class ExpandTextView extends TextView {

    public static final int MAX_LINES = 4;

    public interface OnExpandListener {
        void onExpand();

        void onCollapse();
    }

    public OnExpandListener listener;
    public CharSequence originalText;
    public boolean expanded;
    // Width the shown text was built for; 0 or less until the view is measured.
    public int textWidth;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static OnExpandListener getListener(ExpandTextView view) {
        return view.listener;
    }

    public void setText(CharSequence text, boolean expanded) {
        originalText = text;
        this.expanded = expanded;
        textWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        super.setText(buildText(textWidth));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text can only be cut once the width is known; rebuild it when the width changes.
        if (originalText != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            if (width != textWidth) {
                textWidth = width;
                super.setText(buildText(width));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CharSequence buildText(int width) {
        if (width <= 0) {
            return originalText;
        }
        StaticLayout layout = new StaticLayout(originalText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= MAX_LINES) {
            return originalText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String label;
        Object span;
        if (expanded) {
            builder.append(originalText);
            label = getContext().getString(R.string.expand_text_less);
            span = new ExpandTextCollapseSpan(this);
        } else {
            label = getContext().getString(R.string.expand_text_more);
            span = new ExpandTextExpandSpan(this);
            // The last shown line is ellipsized so that the label fits after it.
            int lastStart = layout.getLineStart(MAX_LINES - 1);
            CharSequence lastLine = originalText.subSequence(lastStart, layout.getLineEnd(MAX_LINES - 1)).toString().trim();
            float room = width - getPaint().measureText("\u2026 " + label);
            builder.append(originalText.subSequence(0, lastStart));
            builder.append(TextUtils.ellipsize(lastLine, getPaint(), room, TextUtils.TruncateAt.END));
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\u2026') {
                builder.append('\u2026');
            }
        }
        builder.append(' ');
        int start = builder.length();
        builder.append(label);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
