/*
 * Shows the home page search box, made of a hint text, a search icon, a scan button and a
 * TextSwitcher that cycles through hot words. Construction requests hot words from the data layer,
 * choosing getSogouWords or getHotWords by a cloud flag, then inflates the layout and applies the
 * current theme. The rotate handler and the result callbacks are built with this view, and the
 * static accessors below let code holding the view read and write hotWords, hotWordIndex,
 * currentHotWord, the switcher and the handler. Taps on the box, hint or switcher report the
 * current hot word to the OnItemActionListener, while the scan button reports its own action and
 * logs an analytics event.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bc.datalayer.Injection;
import com.bc.datalayer.model.HotWordsResp;
import com.quqi.browser.R;

import app.browser.core.AnalyticsTracker;
import app.browser.ui.HotWordsRotateHandler;
import app.browser.core.ui.HotWordsSubscriber;
import app.browser.ui.HotWordsViewFactory;
import app.browser.core.ui.SogouWordsCallback;
import app.cloud.CloudManager;
import app.device2.OnItemActionListener;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

import java.util.List;

public class HomeSearchView extends FrameLayout implements View.OnClickListener, ThemeListener {

    public View searchContainer;
    public TextView hintText;
    public ImageView scanButton;
    public ImageView searchIcon;
    public TextSwitcher hotWordSwitcher;
    public OnItemActionListener actionListener;
    /**
     * Created with this view during field initialization, before initView runs. startRotation
     * posts the first message to it and stopRotation clears it.
     */
    public Handler rotateHandler = new HotWordsRotateHandler(this);
    /**
     * Stays null until setHotWords stores a list; getHotWordList returns whatever was stored.
     */
    public List<HotWordsResp.HotWords> hotWords = null;
    /**
     * Position used for the next rotation message; only nextHotWordIndex advances it here.
     */
    public int hotWordIndex;
    /**
     * Payload sent with search taps. It remains null until setCurrentHotWord runs, so an early tap
     * sends null.
     */
    public HotWordsResp.HotWords currentHotWord;

    private void getHotWords() {

        // Runs the request on the provider's io scheduler and delivers the result on its ui
        // scheduler to a HotWordsSubscriber holding this view.
        Injection.providerDataManager().getHotWords()
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new HotWordsSubscriber(this));
    }

    private void getSogouWords() {

        // Enqueues the request asynchronously, with a callback that holds this view.
        Injection.providerDataManager().getSogouWords().enqueue(new SogouWordsCallback(this));
    }

    @Override
    public void onClick(View v) {
        // The hint, container and switcher all send the search action with currentHotWord. The
        // scan button sends a separate action code and records click_search_code. With no listener
        // set, both paths do nothing, and any other id is ignored.
        switch (v.getId()){
            case R.id.a1w:
            case R.id.a1r:
            case R.id.a1y:
                if (actionListener != null){
                    actionListener.onAction(65601546,currentHotWord);
                }
                break;
            case R.id.bx:
                if(actionListener != null){
                    actionListener.onAction(66256909);
                    AnalyticsTracker.trackEvent(getContext(), "click_search_code");
                }
        }

    }

    public HomeSearchView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public HomeSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Hides the static hint, shows the switcher, and gives it a view factory and in and out
     * animations. It then posts one message to the rotate handler, delayed by one second.
     */
    private void startRotation() {
        hintText.setVisibility(GONE);
        hotWordSwitcher.setVisibility(VISIBLE);
        hotWordSwitcher.setFactory(new HotWordsViewFactory(this));
        hotWordSwitcher.setInAnimation(getContext(), R.anim.b8);
        hotWordSwitcher.setOutAnimation(getContext(), R.anim.b9);
        Message message = rotateHandler.obtainMessage(1);
        // obtainMessage(1) sets what to 1, and this line replaces it with hotWordIndex, so the
        // handler receives the index. For example, it receives 3 after nextHotWordIndex has run
        // three times.
        message.what = hotWordIndex;
        rotateHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Passing null removes every pending message and callback on the handler, so no rotation step
     * runs until restartRotation posts a new one.
     */
    public void stopRotation() {
        rotateHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        // The flag defaults to true, so getSogouWords is used unless the cloud config turns it
        // off.
        boolean enableSogouHotWords = CloudManager.getInstance().getBoolean("sogou_hotwords_api", true);
        if(enableSogouHotWords){
            getSogouWords();
        }else{
            getHotWords();
        }

        View.inflate(getContext(), R.layout.ku, this);
        searchContainer = findViewById(R.id.a1r);
        hintText = findViewById(R.id.a1w);
        scanButton = findViewById(R.id.bx);
        searchIcon = findViewById(R.id.a1q);
        hintText.setOnClickListener(this);
        searchContainer.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        hotWordSwitcher = findViewById(R.id.a1y);
        hotWordSwitcher.setOnClickListener(this);
        // Applies the current theme once at construction, through the same method that later theme
        // changes use.
        onThemeChanged(ThemeManager.getInstance().isDarkTheme(),
                ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString());
    }

    @Override
    public void onThemeChanged(boolean isDarkMode, int themeType, String themeName) {
        // Dark mode takes the container, hint colour, icons and background from dark resources.
        // Light mode uses the light resources and a fixed opaque white background.
        if(isDarkMode){
            searchContainer.setBackgroundResource(R.drawable.cj);
            hintText.setTextColor(getResources().getColor(R.color.tb));
            searchIcon.setImageResource(R.drawable.xf);
            scanButton.setImageResource(R.drawable.ap);
            setBackgroundColor(getContext().getResources().getColor(com.bc.datalayer.R.color.dark_main_color));
        }else{
            hintText.setTextColor(getResources().getColor(R.color.tg));
            searchIcon.setImageResource(R.drawable.xe);
            scanButton.setImageResource(R.drawable.ao);
            searchContainer.setBackgroundResource(R.drawable.ci);
            setBackgroundColor(0xFFFFFFFF);
        }
    }

    public static int getHotWordIndex(HomeSearchView searchView){
        return searchView.hotWordIndex;
    }

    /**
     * Post-increment: returns the index before advancing it, so at 2 it returns 2 and leaves 3.
     * The result is not bounded by the list size here.
     */
    public static int nextHotWordIndex(HomeSearchView searchView){
        return searchView.hotWordIndex ++;
    }

    public static HotWordsResp.HotWords getCurrentHotWord(HomeSearchView searchView){
        return searchView.currentHotWord;
    }

    /**
     * Assigns the word and returns it, so a caller can use the result inline.
     */
    public static HotWordsResp.HotWords setCurrentHotWord(HomeSearchView searchView,HotWordsResp.HotWords curWord){
        return searchView.currentHotWord = curWord;
    }



    /**
     * The list is raw, so element types are not checked when it is stored.
     */
    public static List setHotWords(HomeSearchView searchView,List hotWords){
        return searchView.hotWords = hotWords;

    }
    public static List getHotWordList(HomeSearchView searchView){
        return searchView.hotWords;

    }

    public static TextSwitcher getHotWordSwitcher(HomeSearchView searchView){
        return searchView.hotWordSwitcher;
    }

    public static Handler getRotateHandler(HomeSearchView searchView){
        return searchView.rotateHandler;
    }


    /**
     * Gives code holding this view access to the private startRotation, which posts a fresh
     * rotation message.
     */
    public static void restartRotation(HomeSearchView searchView){
        searchView.startRotation();
    }
}
