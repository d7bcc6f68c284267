/*
 * Rotates the search box's hot words. Each message shows the word at the current index, wrapped by
 * the list size, in the text switcher. It then advances the index and queues the next message five
 * seconds later, so once started the cycle repeats by itself.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Message;

import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.view.HomeSearchView;

public class HotWordsRotateHandler extends Handler {
    public final HomeSearchView view;

    public HotWordsRotateHandler(HomeSearchView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 热词轮播：索引对热词数量取模选出当前热词
        if (HomeSearchView.getHotWordIndex(view) == 0) {
            HomeSearchView.setCurrentHotWord(view, (HotWordsResp.HotWords) HomeSearchView.getHotWordList(view).get(HomeSearchView.getHotWordIndex(view)));
        } else {
            // With 4 words and index 6, the modulo picks entry 2. The list must not be empty,
            // because both branches call get on it.
            HomeSearchView.setCurrentHotWord(view, (HotWordsResp.HotWords) HomeSearchView.getHotWordList(view).get(HomeSearchView.getHotWordIndex(view) % HomeSearchView.getHotWordList(view).size()));
        }
        HomeSearchView.getHotWordSwitcher(view).setText(HomeSearchView.getCurrentHotWord(view).keyWords);
        // 下一个
        HomeSearchView.nextHotWordIndex(view);
        Message message = HomeSearchView.getRotateHandler(view).obtainMessage(1);
        // what carries the advanced index, but handleMessage never reads it and takes the index
        // from the view instead.
        message.what = HomeSearchView.getHotWordIndex(view);
        HomeSearchView.getRotateHandler(view).sendMessageDelayed(message, 5 * 1000);
    }
}
