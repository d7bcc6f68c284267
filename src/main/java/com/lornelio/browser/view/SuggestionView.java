/*
 * Runs the browser's address and search panel: a text field whose edits drive suggestion updates,
 * plus a history list, a hot-word recycler list and a row of URL hint keys. Each text change goes
 * through updateClearButton, which posts messages to a SuggestionHandler built on this view.
 * Enter, the action button and picked items all end in openUrl, which classifies the input as a
 * page address or a search and reports numbered actions to the OnItemActionListener. onClick and
 * openUrl do nothing until setActionListener has been called. Chosen inputs are also saved to the
 * data store through addInput, with flag 0 for addresses and 1 for search words.
 */
package com.lornelio.browser.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.adapter.SuggestionAdapter;
import com.lornelio.browser.component.URLHint;
import com.quqi.browser.R;

import app.common.log.Logger;
import app.browser.base.util.InputMethodUtils;
import app.browser.core.AnalyticsTracker;
import app.browser.core.search.SearchDataSource;
import app.browser.core.SingletonHolder;
import app.browser.core.WindowHelper;
import app.model.HistoryItem;
import browser.settings.BrowserSettings;
import app.theme.ThemeManager;
import app.cloud.CloudManager;
import app.device2.DataSizeFormatter;
import app.device2.OnItemActionListener;
import app.device2.ToastHelper;
import app.device2.StringUtils;
import app.browser.ui.SuggestionHandler;
import app.browser.ui.UrlInputListener;
import app.browser.ui.SuggestionScrollListener;
import app.browser.ui.RecyclerTouchListener;
import app.browser.ui.UrlHintClickListener;
import app.browser.ui.LayoutChangeListener;
import app.favorites.adapter.SuggestionsAdapter;

import java.net.URLEncoder;

/**
 * Implements several listener and data-source interfaces so that the field, its buttons, both
 * adapters and the hint row all call back into this one view.
 */
public class SuggestionView extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
        SuggestionsAdapter.SuggestionListener, SearchDataSource, SuggestionAdapter.SuggestionSelectListener {

    public final static String TAG = "QSearchView";


    public final static String URL_PATTERN = "[a-zA-Z0-9-_]+\\.[a-zA-Z_-]{2,3}$";

    public final static String TAG_GO = "go";

    public final static String TAG_SEARCH = "search";

    public final static String TAG_CANCEL = "cancel";

    /**
     * Message codes posted to handler; sendDelayedMessage keeps at most one queued message per
     * code.
     */
    public static final int MSG_FIX_PUNCTUATION = 110;

    public static final int MSG_CLEAR_INPUT = 112;

    public static final int MSG_SHOW_URL = 113;

    public static final int MSG_SHOW_SEARCH = 114;

    public static final int MSG_SHOW_HINTS = 115;

    /**
     * Minimum height, in dp, hidden from the window frame for isKeyboardShown to report the
     * keyboard as shown; it is static and not final, so a change affects every instance.
     */
    public static int KEYBOARD_THRESHOLD = 200;

    public static final int TYPE_URL = 0;

    public static final int TYPE_SEARCH = 1;

    public static final int MAX_LINES = 8;

    public static final int DEFAULT_HEIGHT = 200;

    public LinearLayout searchBox;

    public RelativeLayout container;

    public ImageView backButton;

    public ImageView clearButton;

    public UrlEditText urlEditText;

    public ListView suggestionList;

    public RecyclerView recyclerView;

    public TextView actionButton;

    public SuggestionsAdapter historyAdapter = null;

    public String currentText;

    public URLHint urlHint;

    public int lastMessageType = -1;

    public View inflatedView;

    public Context context;

    public boolean isInput = false;

    public LayoutInflater inflater;

    public int lastHeight;

    public WindowHelper statusBarHelper;

    public boolean keyboardVisible;

    public ObjectAnimator showAnimator, hideAnimator;

    public OnItemActionListener actionListener;

    public int actionButtonState = 0;

    public SuggestionAdapter suggestionAdapter = null;

    /**
     * Receives the MSG_ codes with the current text as the message object; it is built with this
     * view.
     */
    public Handler handler = new SuggestionHandler(this);;

    /**
     * Registered on the view tree in initViews, so it runs after each layout pass of the window.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutChangeListener(this);;

    public SuggestionView(Context context) {
        this(context, null);
    }

    public SuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Inflates layout j3 into this view itself, so the findViewById calls in initViews search
        // this view's children.
        inflatedView = RelativeLayout.inflate(context, R.layout.j3, this);
        // initViews casts the context to Activity, so this view must be created with an Activity
        // context.
        initViews();
        setFitsSystemWindows(true);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.zk);
        suggestionAdapter = new SuggestionAdapter(context);
        suggestionAdapter.setSelectListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        // Auto-measure lets the vertical list size itself to its content when its height wraps.
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(suggestionAdapter);
        recyclerView.setOnTouchListener(new RecyclerTouchListener(this));
    }

    private void initViews() {
        setId(R.id.abn);
        // Making the panel clickable keeps taps on empty space from reaching views behind it; its
        // id abn matches no case in onClick.
        setOnClickListener(this);

        container = (RelativeLayout) findViewById(R.id.uj);
        searchBox = (LinearLayout) findViewById(R.id.ry);
        actionButton = (TextView) findViewById(R.id.ad4);

        actionButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.acx);

        backButton.setOnClickListener(this);

        clearButton = (ImageView) findViewById(R.id.jf);

        clearButton.setOnClickListener(this);

        urlEditText = (UrlEditText) findViewById(R.id.abq);

        urlEditText.setOnEditorActionListener(this);

        urlEditText.addTextChangedListener(this);

        // The keyboard's enter key then reports GO, one of the two action ids onEditorAction
        // accepts.
        urlEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

        urlEditText.setOnClickListener(this);

        if (urlEditText != null) {
            currentText = urlEditText.getText().toString();
        }

        urlEditText.setOnGotoUrlListener(new UrlInputListener(this));

        historyAdapter = new SuggestionsAdapter(getContext(), this);

        suggestionList = (ListView) findViewById(R.id.a4b);

        suggestionList.setHorizontalScrollBarEnabled(false);
        suggestionList.setFooterDividersEnabled(false);
        suggestionList.setOnScrollListener(new SuggestionScrollListener(this));
        suggestionList.setAdapter(historyAdapter);

        // Needs an Activity context; the helper's decor view height offsets the hint row, so it is
        // created before initUrlHint runs.
        statusBarHelper = new WindowHelper(((Activity) context).getWindow());
        initRecyclerView();
        initUrlHint();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void initUrlHint() {
        urlHint = (URLHint) findViewById(R.id.abk);
        urlHint.setHints((TextView) findViewById(R.id.abr), (TextView) findViewById(R.id.abs), (TextView) findViewById(R.id.abt),
                (TextView) findViewById(R.id.abu), (TextView) findViewById(R.id.abv));
        urlHint.setHintType(1);
        urlHint.setOnClickListener(new UrlHintClickListener(this));
        // Shifts the hint row down by the decor view height reported by the window helper.
        urlHint.setTranslationY(statusBarHelper.getDecorViewHeight());
    }

    /**
     * Reads the dark-theme flag once and picks matching backgrounds, text colours and clear icon;
     * focusSearch calls it on each open, so a theme switch shows the next time the panel is
     * focused.
     */
    private void applyTheme() {
        boolean isDarkTheme = ThemeManager.getInstance().isDarkTheme();
        container.setBackgroundResource(isDarkTheme ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
        searchBox.setBackgroundResource(isDarkTheme ? R.drawable.lm : R.drawable.ll);
        urlEditText.setBackgroundResource(isDarkTheme ? com.bc.datalayer.R.color.dark_main_color : com.hs.feed.lib.R.color.color_fff7f7f7);
        urlEditText.setTextColor(isDarkTheme ? getResources().getColor((com.bc.datalayer.R.color.dark_text_color)) : getResources().getColor
                (R.color.c3));
        urlEditText.setHintTextColor(isDarkTheme ? getResources().getColor((com.bc.datalayer.R.color.dark_text_color)) : getResources().getColor
                (R.color.ct));
        suggestionList.setBackgroundResource(isDarkTheme ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);

        clearButton.setImageResource(isDarkTheme ? R.drawable.a94 : R.drawable.lh);
        if (suggestionAdapter != null) {
            // Forces the suggestion rows to be bound again under the new colours.
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    public void resetUrlEdit() {
        urlEditText.reset();
    }

    public void clearText() {
        urlEditText.setText("");
    }

    public void onFocusCleared() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including setText calls made by this class, runs the classification in
        // updateClearButton.
        updateClearButton(s);
    }

    @Override
    public void onClick(final View v) {
        // Without a listener no button does anything, not even back or clear.
        if (actionListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ad4:
                String text = urlEditText.getText().toString();
                // Blank or all-space text only sends action 65601547, then still resets the field
                // and logs the event below.
                if (text != null && TextUtils.isEmpty(text.trim())) {
                    actionListener.onAction(65601547);
                } else {
                    // String.valueOf turns a missing tag into the text null, which matches neither
                    // tag; then, as with TAG_CANCEL, nothing opens but the field still resets.
                    String tag = String.valueOf(actionButton.getTag());
                    if (tag.equals(TAG_GO)) {
                        String url = text;
                        if (url != null && !TextUtils.isEmpty(url)) {
                            url = StringUtils.normalizeUrl(url);
                            if (!StringUtils.hasScheme(url)) {
                                url = "http://" + url;
                            }
                        }
                        openUrl(url, -1, null);
                        if (!url.equals("about:blank") && !url.equals("http://")) {
                            SingletonHolder.getDataStore().addInput(url, null, 0);
                        }
                    } else if (tag.equals(TAG_SEARCH) && historyAdapter != null) {
                        String query = text.trim();
                        // Query words are URL-encoded before the chosen engine's URL is built
                        // around them; type 0 makes openUrl report the result as a search.
                        String url = DataSizeFormatter.buildSearchUrl(BrowserSettings.getInstance().getSearchEngineType(), URLEncoder
                                .encode(query));
                        openUrl(url, 0, query);
                        if (!text.equals("about:blank")) {
                            SingletonHolder.getDataStore().addInput(null, text, 1);
                        }
                    }
                }
                // Runs for every outcome of the action button, including blank text and cancel.
                urlEditText.reset();

                Bundle bundle = new Bundle();
                // Source 1 marks the action button; onItemSelected logs source 4.
                bundle.putInt("source", 1);
                AnalyticsTracker.trackEventWithParams(context, "show_search_result", bundle);
                break;
            case R.id.acx:
                urlEditText.reset();
                break;

            case R.id.jf:
                urlEditText.setText("");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses the keyboard but keeps focus in the field.
        hideKeyboard(false);

        // The hint row is hidden in landscape and shown in every other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (urlHint != null) {
                urlHint.setHidden(true);
            }
        } else {
            if (urlHint != null) {
                urlHint.setHidden(false);
            }
        }
    }

    public static int getKeyboardThreshold() {
        return KEYBOARD_THRESHOLD;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // GO comes from the keyboard key; the accepted 0 value is shared with IME_NULL, which a
        // hardware Enter key reports; other actions are left to default handling.
        if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
            return false;
        }
        String query;
        query = urlEditText.getText().toString();
        query = query.trim();
        boolean looksLikeUrl = StringUtils.isSearchText(query);
        // Searches only when isSearchText is true and the whole text fails URL_PATTERN; otherwise
        // opens it as an address. Example: example.com matches the pattern, so it opens as a page
        // even if isSearchText accepts it.
        if (!(looksLikeUrl && !query.matches(URL_PATTERN))) {
            String url = query;
            if (url != null && !TextUtils.isEmpty(url)) {
                url = StringUtils.normalizeUrl(url);
                if (!StringUtils.hasScheme(url)) {
                    url = "http://" + url;
                }
            }
            openUrl(url, -1, null);

            // Empty input still reaches openUrl but is not stored.
            if (url != null && !TextUtils.isEmpty(url) && !url.equals("about:blank")) {

                SingletonHolder.getDataStore().addInput(url, null, 0);
            }

        } else {
            String url = DataSizeFormatter.buildSearchUrl(BrowserSettings.getInstance().getSearchEngineType(), URLEncoder.encode(query));
            openUrl(url, 0, query);

            if (query != null && !TextUtils.isEmpty(query) && !query.equals("about:blank")) {
                SingletonHolder.getDataStore().addInput(null, query, 1);
            }
        }

        // Returns true for both accepted ids so the key event is consumed and the editor's default
        // action does not also run.
        return true;
    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
        // Relies on the constructor having built suggestionAdapter; the same listener is handed to
        // it.
        suggestionAdapter.setListener(this.actionListener);
    }

    /**
     * originalUrl is the page's address and must not be null, since equals is called on it; it is
     * kept in currentText, which openUrl compares against to spot the same page being entered
     * again. url is what a focused field shows.
     */
    public void setText(final boolean hasFocus, final String originalUrl, final String url) {
        currentText = originalUrl;
        urlEditText.setHint(getContext().getString(R.string.a1q));
        if (hasFocus) {
            if (url != null && !url.equals("about:blank")) {
                urlEditText.setText(url);
            } else {
                urlEditText.setText("");
                urlEditText.setHint("");
            }

            // With a page loaded the button becomes search and the method returns early, leaving
            // suggestionList's visibility as it was.
            if (!originalUrl.equals("")) {
                actionButton.setText(R.string.a1u);
                actionButton.setTag(TAG_SEARCH);
                return;
            } else {
                actionButton.setText(R.string.ha);
                actionButton.setTag(TAG_CANCEL);
                // No page address, so the history list is emptied.
                historyAdapter.clear();
            }
        } else {
            if (!originalUrl.equals("")) {
                actionButton.setText(R.string.qn);
                actionButton.setTag(TAG_GO);
            } else {
                actionButton.setText(R.string.ha);
                actionButton.setTag(TAG_CANCEL);
            }
            urlEditText.setText(originalUrl);
        }
        // Reached in the unfocused case and in the focused case without a page address.
        suggestionList.setVisibility(View.INVISIBLE);
    }

    public void focusSearch(HotWordsResp.HotWords hotWords) {
        AnalyticsTracker.trackEvent(getContext(), "show_search_landingpage");
        // Clearing and then requesting focus fires a focus change even when the field already had
        // focus.
        urlEditText.clearFocus();
        urlEditText.requestFocus();
        urlEditText.setCursorVisible(true);
        InputMethodUtils.showSoftInput(getContext(), urlEditText);
        // Cursor goes to the end of any existing text.
        urlEditText.setSelection(urlEditText.getText().length());
        if (handler != null) {
            // A pending hint message is dropped and, for non-empty text, a fresh one is posted so
            // the hints match the current text.
            handler.removeMessages(MSG_SHOW_HINTS);
        }

        if (!TextUtils.isEmpty(urlEditText.getText())) {
            sendDelayedMessage(MSG_SHOW_HINTS, urlEditText.getText().toString());
        }

        if (recyclerView != null) {
            // Shows the hot words from the top.
            recyclerView.scrollToPosition(0);
        }
        if (suggestionAdapter != null) {
            suggestionAdapter.setHotWord(hotWords);
        }
        applyTheme();
    }

    public boolean isKeyboardShown(View view) {

        View rootView = view.getRootView();

        if (rootView == null) {
            return false;
        }

        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);

        float dp = 0;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Height hidden by the soft keyboard, in dp
        dp = (float) Math.abs(rootView.getHeight() - r.height());

        // Pixels hidden are divided by density to get dp. Example: root 2340 px, visible frame
        // 1500 px, density 3 gives 840 / 3 = 280 dp, above 200, so true.
        if (dp / metrics.density > KEYBOARD_THRESHOLD) {
            return true;
        }
        return false;
    }

    public void hideKeyboard(boolean needClearFocus) {
        // Any exception from clearing focus or hiding the keyboard is printed and swallowed.
        try {
            if (needClearFocus) {
                urlEditText.clearFocus();
            }
            InputMethodUtils.hideSoftInput(getContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Decides whether the input is opened as a page or run as a search
    public void openUrl(String url, int type, String searchName) {
        if (actionListener == null) {
            return;
        }
        // Reset on every call, even one that returns on an invalid URL below.
        BrowserView.isExternalOpen = false;
        // Action 65601547 is reported first on each call, before the URL is checked.
        actionListener.onAction(65601547);
        // A null url passes this check and goes on.
        if (url != null && StringUtils.isInvalidUrl(url)) { return; }
        boolean lookLikeUrl;
        // type -1 is raw typed input and is classified from its text; any other type decides
        // alone, with 0 and 10 counted as search.
        if (url != null && type == -1) {
            url = StringUtils.cleanUrl(url);
            lookLikeUrl = StringUtils.isSearchText(url) && !url.matches(URL_PATTERN);
            if (lookLikeUrl) {
                // When the text reads as search words, stripPrefix is applied and the test
                // repeated; only if the stripped text then reads as an address does it replace
                // url.
                String tempUrl = StringUtils.stripPrefix(url);
                lookLikeUrl = StringUtils.isSearchText(tempUrl) && !tempUrl.matches(URL_PATTERN);
                if (!lookLikeUrl) {
                    url = tempUrl;
                }
            }

        } else {
            lookLikeUrl = type == 0 || type == 10;
        }

        Logger.d("mPageDisplayed", "mOriginalUrl= " + currentText + "&&url===" + url + "&&&isSearch＝＝＝" + lookLikeUrl);
        InputMethodUtils.hideSoftInput(getContext(), this);
        if (!lookLikeUrl) {
            // Entering the same address the panel was opened with sends 65601542 in place of
            // 65601540.
            if (!TextUtils.isEmpty(currentText) && currentText.equals(url)) {
                actionListener.onAction(65601542);
            } else {
                // The boolean is true for types -1, 9 and 3 and false for every other type.
                actionListener.onAction(65601540, url, type == -1 || type == 9 || type == 3);
            }
        } else {
            // The search words go along with the URL so the listener receives both.
            actionListener.onAction(65601539, url, searchName);
        }
    }

    @Override
    public void onItemSelected(HistoryItem item) {
        Bundle bundle = new Bundle();
        // Source 4 marks a picked history or suggestion item in the event.
        bundle.putInt("source", 4);
        AnalyticsTracker.trackEventWithParams(context, "show_search_result", bundle);
        String url = item.getUrl();
        int type = item.getType();
        String extraData = item.getExtra();
        if (url != null && !TextUtils.isEmpty(url)) {
            url = StringUtils.normalizeUrl(url);
            if (!StringUtils.hasScheme(url)) {
                url = "http://" + url;
            }
        }
        Logger.info("ymt", "url: " + url + " extraData: " + extraData + " type: " + type);
        // openUrl then goes by the item's type: 0 and 10 are searches and other types open as
        // pages.
        openUrl(url, type, extraData);

        // Type 9 with a null or about:blank url falls through to the third branch and is still
        // saved as an address. Types 0 and 7, and type 10 without extra data, are saved as search
        // terms: the extra data, else the item's title (the words of a picked suggestion).
        if (url != null && type == 9 && !url.equals("about:blank")) {
            SingletonHolder.getDataStore().addInput(url, extraData, 0);
        } else if (extraData != null && type == 10) {
            SingletonHolder.getDataStore().addInput(null, extraData, 1);
        } else if (type != 0 && type != 7) {
            SingletonHolder.getDataStore().addInput(url, extraData, 0);
        } else {
            SingletonHolder.getDataStore().addInput(null, extraData != null ? extraData : item.getTitle(), 1);
        }

        AnalyticsTracker.trackEvent(getContext(), "click_searching_rec");
    }

    @Override
    public void onSuggestionSelected(HotWordsResp.HotWords hotWord) {
        // A null hot word does nothing.
        if (hotWord == null) {
            return;
        }
        String keyWords = hotWord.keyWords;
        Bundle bundle = new Bundle();
        bundle.putString("tag", keyWords);
        // The second parameter records a remote boolean setting, default true, as 1 or 0.
        bundle.putString("sogou_hotwords_type", CloudManager.getInstance().getBoolean("sogou_hotwords_api", true) ? "1" : "0");
        AnalyticsTracker.trackEventWithParams(getContext(), "click_search_landingpage_hotag", bundle);
        // Hot words with their own link open it directly
        if (!TextUtils.isEmpty(hotWord.linkUrl)) {
            // Link hot words bypass openUrl, so they skip its invalid-URL check and keyboard
            // hiding, and they call actionListener without a null check.
            actionListener.onAction(65601547);
            actionListener.onAction(65601540, hotWord.linkUrl);
            return;
        }
        String url = DataSizeFormatter.buildSearchUrl(BrowserSettings.getInstance().getSearchEngineType(), URLEncoder.encode(keyWords));
        // The type passed is not -1, 0 or 10, so openUrl sends this search URL as a page address
        // with action 65601540 and flag false.
        openUrl(url, 65601539, keyWords);
        // The hot word itself is stored as a search term.
        if (keyWords != null && !TextUtils.isEmpty(keyWords) && !keyWords.equals("about:blank")) {
            SingletonHolder.getDataStore().addInput(null, keyWords, 1);
        }
    }

    @Override
    public void onKeywordSelected(String text) {
        // Equal text is not set again, so the text watcher is not run for no change.
        if (text != null && text.equals(urlEditText.getText().toString())) {
            return;
        }

        urlEditText.setText(text);
        // Cursor to the end so typing continues after the filled keyword.
        urlEditText.setSelection(urlEditText.getText().length());
    }

    /**
     * Searches query with the chosen engine, like the search button; null searches the words in
     * the field. Blank words do nothing.
     */
    @Override
    public void search(String query) {
        String words = query != null ? query.trim() : urlEditText.getText().toString().trim();
        if (TextUtils.isEmpty(words)) {
            return;
        }
        String url = DataSizeFormatter.buildSearchUrl(BrowserSettings.getInstance().getSearchEngineType(), URLEncoder.encode(words));
        // Type 0 makes openUrl report it as a search without reclassifying the text.
        openUrl(url, 0, words);
        // Words are stored with no about:blank check, unlike the other entry points.
        SingletonHolder.getDataStore().addInput(null, words, 1);
    }

    @Override
    public void launchApp(String packageName) {
        try {
            // A null intent means no launchable activity for the package; that case and any
            // exception show the same toast.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                ToastHelper.getInstance().show(context, R.string.a1o);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            ToastHelper.getInstance().show(context, R.string.a1o);
        }
    }

    /**
     * Runs on every edit: shows the clear button only for non-empty text, corrects punctuation,
     * then posts the message for the kind of text.
     */
    private void updateClearButton(Editable s) {
        String value = s.toString();
        if (TextUtils.isEmpty(value)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        boolean isModify = false;
        // Full-width punctuation and doubled dots are turned into a single dot
        if (s.toString().contains("。") || s.toString().contains("，")) {
            isModify = true;
            value = s.toString().replaceAll("。", ".").replaceAll("，", ".");
        }

        if (s.toString().contains("..")) {
            isModify = true;
            // replace makes one left-to-right pass over non-overlapping pairs, so a...b becomes
            // a..b.
            value = value.replace("..", ".");
        }

        if (isModify) {
            // Only the corrected text is posted for the handler; s itself is not edited here.
            sendDelayedMessage(MSG_FIX_PUNCTUATION, value);
        }

        // Blank text posts MSG_CLEAR_INPUT; any other text posts a URL or search message followed
        // by a hint message.
        if (TextUtils.isEmpty(value.trim()) || s.toString().length() == 0) {
            sendDelayedMessage(MSG_CLEAR_INPUT, value);

        } else {
            // Same rule as onEditorAction, read the other way: matching URL_PATTERN or failing
            // isSearchText counts as an address.
            if (value.matches(URL_PATTERN) || !StringUtils.isSearchText(value)) {
                sendDelayedMessage(MSG_SHOW_URL, value);

            } else {
                sendDelayedMessage(MSG_SHOW_SEARCH, value);
            }
            sendDelayedMessage(MSG_SHOW_HINTS, value);
        }
    }

    private void sendDelayedMessage(int what, Object value) {
        // Sends at once, with no delay; removing queued messages with the same code first means
        // only the newest value per code waits in the queue.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendMessage(handler.obtainMessage(what, value));
        }
    }

}
