package com.wirelesspienetwork.overview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.overview.model.stack.OverviewTaskStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card stack library's Overview: the cards of a task stack laid out as a vertical
 * stack (each card 60% of the view's height, placed by its translationY, each overlapping the one
 * before it), scrolled by vertical drags; a card swiped sideways is removed and reported through
 * RecentsViewCallbacks.
 * Guesses: b(int) is the card at a position (null when there is none); b() is the refresh that
 * rebuilds the cards once the stack asks for it (pendingRefresh); getCurrentVisibleRange gives the
 * first and last position on screen.
 */
public class Overview extends FrameLayout {

    public interface RecentsViewCallbacks {
        void onCardDismissed(int position);

        void onAllCardsDismissed();
    }

    /** A card's height, as a part of the view's inner height. */
    public static final float CARD_HEIGHT = 0.6f;
    /** How far each card sits below the one before it, as a part of a card's height. */
    public static final float CARD_STEP = 0.4f;

    public RecentsViewCallbacks callbacks;
    public OverviewTaskStack stack;
    public final List<OverviewCard> cards = new ArrayList<>();
    public int scrollOffset;
    public int focusIndex;
    public float lastY;
    public float downY;
    public boolean dragging;
    public final int touchSlop;

    public Overview(Context context) {
        this(context, null);
    }

    public Overview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallbacks(RecentsViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setTaskStack(OverviewTaskStack stack, int focusIndex) {
        this.stack = stack;
        this.focusIndex = focusIndex;
        rebuild();
    }

    public OverviewCard b(int index) {
        if (index < 0 || index >= cards.size()) {
            return null;
        }
        return cards.get(index);
    }

    public void b() {
        if (stack != null && stack.pendingRefresh) {
            stack.pendingRefresh = false;
            rebuild();
        }
    }

    public int[] getCurrentVisibleRange() {
        int first = -1;
        int last = -1;
        for (int i = 0; i < cards.size(); i++) {
            OverviewCard card = cards.get(i);
            float top = card.getTranslationY();
            if (top + card.getHeight() > 0 && top < getHeight()) {
                if (first == -1) first = i;
                last = i;
            }
        }
        if (first == -1) {
            first = 0;
            last = Math.max(0, cards.size() - 1);
        }
        return new int[]{first, last};
    }

    public void rebuild() {
        removeAllViews();
        cards.clear();
        if (stack == null) {
            return;
        }
        for (int i = 0; i < stack.getCount(); i++) {
            OverviewCard card = new OverviewCard(getContext(), this);
            View content = stack.onCreateView(getContext(), card);
            card.setContent(content);
            stack.onBindView(card, content, i);
            cards.add(card);
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        scrollOffset = -1;
        requestLayout();
    }

    public void onCardDismissed(OverviewCard card) {
        int position = cards.indexOf(card);
        if (position < 0) {
            return;
        }
        cards.remove(position);
        removeView(card);
        if (stack != null) {
            stack.onItemDismissed(position);
        }
        clampScroll();
        placeCards();
        // The callbacks act on the item first (the host drops it), then the cards left are bound
        // again to their new positions.
        if (callbacks != null) {
            callbacks.onCardDismissed(position);
            if (cards.isEmpty()) {
                callbacks.onAllCardsDismissed();
            }
        }
        if (stack != null) {
            for (int i = 0; i < cards.size(); i++) {
                stack.onBindView(cards.get(i), cards.get(i).f_3, i);
            }
        }
    }

    public int step() {
        int h = cards.isEmpty() ? 0 : cards.get(0).getMeasuredHeight();
        return (int) (h * CARD_STEP);
    }

    public int maxScroll() {
        if (cards.isEmpty()) {
            return 0;
        }
        int contentHeight = (cards.size() - 1) * step() + cards.get(0).getMeasuredHeight();
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cardWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int cardHeight = (int) (Math.max(0, height - getPaddingTop() - getPaddingBottom()) * CARD_HEIGHT);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
        }
    }

    public void clampScroll() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    public void placeCards() {
        int step = step();
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setTranslationY(i * step - scrollOffset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (scrollOffset < 0) {
            // First layout after a rebuild: bring the focused card into view.
            scrollOffset = focusIndex * step();
        }
        clampScroll();
        placeCards();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += (int) (lastY - ev.getY());
                lastY = ev.getY();
                clampScroll();
                placeCards();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
