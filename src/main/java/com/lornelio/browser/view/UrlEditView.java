package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelio.browser.component.URLHint;
import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.browser.ui.UrlEditClickListener2;
import app.browser.ui.UrlEditClickListener3;
import app.browser.ui.UrlEditHideListener;
import app.browser.ui.UrlEditHideScrollListener;
import app.browser.ui.UrlEditHolder;
import app.browser.ui.UrlEditLayoutListener;
import app.browser.ui.UrlEditOuterClickListener;
import app.browser.ui.UrlEditShowListener;
import app.browser.ui.UrlSuggestionQueryHandler;
import app.favorites.adapter.SuggestionsAdapter;
import app.model.HistoryItem;

/**
 * An address editor laid over the page, built in code: an input field, under it the list of
 * recent inputs (from the input store, at most 8) with a "clear" footer, and at the bottom a row
 * of quick-input keys (URLHint with caret-left and caret-right keys). The panel (container) fades
 * in once the view is laid out and fades out 400 ms after a tap on the view outside its parts;
 * typing shows the keys, which hide again 3 s after the last key or when the list is scrolled.
 * It is what its helpers in app.browser.ui use; the main screen uses SuggestionView instead.
 * Guesses: the timings of the key row and the plain colours of the panel.
 */
public class UrlEditView extends FrameLayout implements TextWatcher, SuggestionsAdapter.SuggestionListener {

    public static final long KEYS_HIDE_DELAY = 3000L;
    public static final long FADE_MS = 200L;

    public final Context hostContext;
    public final LinearLayout container;
    public final UrlEditText urlInput;
    public final ListView suggestionListView;
    public final TextView suggestionFooter;
    public final URLHint hintBar;
    public final SuggestionsAdapter suggestionAdapter;
    public final Layouter layouter;
    public final Hider hider;
    public final ClickPanel clickPanel;
    public final HideListener hideListener;
    public final HistoryPanel historyPanel;
    public final UrlSuggestionQueryHandler queryHandler;
    public boolean showing;

    /**
     * Told when the inputs are cleared, before the list is emptied.
     */
    public interface ClearCallback {
        void onBeforeClear();
    }

    /**
     * Told when the inputs are cleared, to empty the list.
     */
    public interface ListClearCallback {
        void onAfterClear();
    }

    public final ClearCallback clearCallback = new ClearCallback() {
        @Override
        public void onBeforeClear() {
            hideSuggestions(UrlEditView.this);
        }
    };

    public final ListClearCallback listClearCallback = new ListClearCallback() {
        @Override
        public void onAfterClear() {
            suggestionAdapter.clear();
        }
    };

    /**
     * Open or closed state of the panel.
     */
    public static class PanelState {
        public boolean open;

        public boolean isOpen() {
            return open;
        }

        public void open() {
            open = true;
        }

        public void close() {
            open = false;
        }
    }

    /**
     * Shows and hides the panel with a fade, at the width of the view it belongs to.
     */
    public static class Layouter {
        public final UrlEditView urlEditView;
        public final UrlEditHolder holder;

        public Layouter(UrlEditView urlEditView) {
            this.urlEditView = urlEditView;
            this.holder = new UrlEditHolder(this);
        }

        public void setWidth(int width) {
            ViewGroup.LayoutParams lp = urlEditView.container.getLayoutParams();
            if (width > 0 && lp != null && lp.width != width) {
                lp.width = width;
                urlEditView.container.setLayoutParams(lp);
            }
        }

        public void show() {
            urlEditView.container.animate().alpha(1f).setDuration(FADE_MS)
                    .setListener(new UrlEditShowListener(holder));
        }

        public void hide() {
            urlEditView.container.animate().alpha(0f).setDuration(FADE_MS)
                    .setListener(new UrlEditHideListener(holder));
        }
    }

    /**
     * Hides the quick-input keys a while after the last key press; stop cancels that.
     */
    public static class Hider implements Runnable {
        public final UrlEditView editView;

        public Hider(UrlEditView editView) {
            this.editView = editView;
        }

        public void restart() {
            stop();
            editView.postDelayed(this, KEYS_HIDE_DELAY);
        }

        public void stop() {
            editView.removeCallbacks(this);
        }

        @Override
        public void run() {
            editView.setShowing(false);
        }
    }

    /**
     * The view whose taps close the panel (this editor itself) and the panel's state.
     */
    public static class ClickPanel {
        public final UrlEditView editView;
        public final View target;
        public final PanelState panelState = new PanelState();

        public ClickPanel(UrlEditView editView, View target) {
            this.editView = editView;
            this.target = target;
            target.setOnClickListener(new UrlEditClickListener3(this, editView));
            target.getViewTreeObserver().addOnGlobalLayoutListener(new UrlEditLayoutListener(this, editView));
        }

        public static PanelState getPanelState(ClickPanel panel) {
            return panel.panelState;
        }

        public static View getTarget(ClickPanel panel) {
            return panel.target;
        }
    }

    /**
     * Hides the quick-input keys while the list of inputs is scrolled.
     */
    public static class HideListener {
        public final UrlEditView editView;

        public HideListener(UrlEditView editView) {
            this.editView = editView;
            editView.suggestionListView.setOnScrollListener(new UrlEditHideScrollListener(this, editView));
        }
    }

    /**
     * The list of inputs and its "clear" footer, which asks before clearing.
     */
    public static class HistoryPanel {
        public final UrlEditView owner;
        public final View historyList;

        public HistoryPanel(UrlEditView owner, View historyList, View clearButton) {
            this.owner = owner;
            this.historyList = historyList;
            clearButton.setOnClickListener(new UrlEditOuterClickListener(this, owner));
        }
    }

    public UrlEditView(Context context) {
        super(context);
        hostContext = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        container.setAlpha(0f);
        container.setVisibility(View.INVISIBLE);
        addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        urlInput = new UrlEditText(context);
        urlInput.setSingleLine(true);
        urlInput.setHint(R.string.a1q);
        urlInput.addTextChangedListener(this);
        container.addView(urlInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionListView = new ListView(context);
        suggestionFooter = new TextView(context);
        suggestionFooter.setText(R.string.i6);
        suggestionFooter.setGravity(Gravity.CENTER);
        suggestionAdapter = new SuggestionsAdapter(context, this);
        container.addView(suggestionListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        hintBar = new URLHint(context);
        hintBar.setOrientation(LinearLayout.HORIZONTAL);
        hintBar.setBackgroundColor(Color.LTGRAY);
        TextView[] hints = new TextView[5];
        UrlEditClickListener2 keyListener = new UrlEditClickListener2(this);
        hintBar.addView(newKey(context, R.id.abx, "\u2190", keyListener));
        for (int i = 0; i < hints.length; i++) {
            hints[i] = newKey(context, View.NO_ID, null, null);
            hintBar.addView(hints[i]);
        }
        hintBar.addView(newKey(context, R.id.aby, "\u2192", keyListener));
        hintBar.setHints(hints[0], hints[1], hints[2], hints[3], hints[4]);
        hintBar.setHintType(0);
        hintBar.setOnClickListener(keyListener);
        hintBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hintParams.gravity = Gravity.BOTTOM;
        addView(hintBar, hintParams);

        layouter = new Layouter(this);
        hider = new Hider(this);
        clickPanel = new ClickPanel(this, this);
        hideListener = new HideListener(this);
        historyPanel = new HistoryPanel(this, suggestionListView, suggestionFooter);
        queryHandler = new UrlSuggestionQueryHandler(this, context.getContentResolver());
        // The recent inputs come in later; UrlSuggestionQueryHandler puts them into the list.
        SingletonHolder.getDataStore().queryTypeAsync(0, queryHandler);
    }

    private static TextView newKey(Context context, int id, String text, View.OnClickListener listener) {
        TextView key = new TextView(context);
        key.setId(id);
        key.setGravity(Gravity.CENTER);
        key.setPadding(0, 20, 0, 20);
        key.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (text != null) {
            key.setText(text);
        }
        if (listener != null) {
            key.setOnClickListener(listener);
        }
        return key;
    }

    /**
     * Shows (true) or hides the quick-input keys.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
        hintBar.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        setShowing(true);
        hider.restart();
    }

    /**
     * A picked input goes into the field.
     */
    @Override
    public void onItemSelected(HistoryItem item) {
        onKeywordSelected(item.getUrl() != null ? item.getUrl() : item.getTitle());
    }

    @Override
    public void onKeywordSelected(String keyword) {
        urlInput.setText(keyword);
        urlInput.setSelection(urlInput.getText().length());
    }

    public static UrlEditText getUrlInput(UrlEditView view) {
        return view.urlInput;
    }

    public static URLHint getHintBar(UrlEditView view) {
        return view.hintBar;
    }

    public static Layouter getLayouter(UrlEditView view) {
        return view.layouter;
    }

    public static Hider getHider(UrlEditView view) {
        return view.hider;
    }

    public static View getContainer(UrlEditView view) {
        return view.container;
    }

    public static Context getHostContext(UrlEditView view) {
        return view.hostContext;
    }

    /**
     * There is something to clear while the list holds inputs.
     */
    public static boolean canClearHistory(UrlEditView view) {
        return view.suggestionAdapter.getCount() > 0;
    }

    public static ClearCallback getClearCallback(UrlEditView view) {
        return view.clearCallback;
    }

    public static ListClearCallback getListClearCallback(UrlEditView view) {
        return view.listClearCallback;
    }

    public static SuggestionsAdapter getSuggestionAdapter(UrlEditView view) {
        return view.suggestionAdapter;
    }

    public static ListView getSuggestionListView(UrlEditView view) {
        return view.suggestionListView;
    }

    public static View getSuggestionFooter(UrlEditView view) {
        return view.suggestionFooter;
    }

    public static void hideSuggestions(UrlEditView view) {
        view.suggestionListView.setVisibility(View.GONE);
    }
}
