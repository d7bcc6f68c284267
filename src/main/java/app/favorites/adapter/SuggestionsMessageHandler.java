package app.favorites.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.device2.StringUtils;
import app.model.HistoryItem;

/**
 * @Description: 搜索联想适配器接收到的消息处理者
 */
public class SuggestionsMessageHandler extends Handler {

    /**
     * 搜索联想适配器
     */
    private final SuggestionsAdapter suggestsAdapter;

    /**
     * 构造方法
     *
     * @param adapter 搜索联想适配器
     */
    public SuggestionsMessageHandler(SuggestionsAdapter adapter) {
        suggestsAdapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SuggestionsAdapter.MSG_QUERY:
                String query = (String) msg.obj;
                if (!TextUtils.isEmpty(query)) {
                    suggestsAdapter.setKeyword(StringUtils.normalizeKeyword(query));
                    // True for a bare domain such as abc.com, or for anything
                    // StringUtils.isSearchText rejects. Those become search items (type 11); the rest
                    // become URL items (type 7).
                    boolean isUrlLike = suggestsAdapter.getKeyword().matches(SuggestionsAdapter.DOMAIN_REGEX)
                            || !StringUtils.isSearchText(suggestsAdapter.getKeyword());
                    // The list is rebuilt from scratch. The typed keyword sits at row 0, and
                    // server suggestions are appended after it.
                    suggestsAdapter.getItems().clear();
                    if (isUrlLike) {
                        suggestsAdapter.getItems().add(0, suggestsAdapter.createSearchItemFor(suggestsAdapter.getKeyword()));
                    } else {
                        suggestsAdapter.getItems().add(0, suggestsAdapter.createUrlItemFor(suggestsAdapter.getKeyword()));
                    }
                    suggestsAdapter.notifyDataSetChanged();
                    // While a request is in flight no new one starts: the earlier keyword's
                    // response is dropped and this keyword is fetched when that request ends.
                    if (!suggestsAdapter.isLoading()) {
                        suggestsAdapter.fetchSuggestions();
                    }
                }
                break;
            case SuggestionsAdapter.MSG_NOTIFY:
                suggestsAdapter.notifyDataSetChanged();
                break;
            case SuggestionsAdapter.MSG_ADD_ITEM:
                HistoryItem item = (HistoryItem) msg.obj;
                // Items from MSG_ADD_ITEM go to the top, ahead of the keyword row.
                suggestsAdapter.getItems().add(0, item);
                suggestsAdapter.notifyDataSetChanged();
                break;
            case SuggestionsAdapter.MSG_REFRESH:
                suggestsAdapter.refreshView();
                break;
            default:
                break;
        }
    }
}
