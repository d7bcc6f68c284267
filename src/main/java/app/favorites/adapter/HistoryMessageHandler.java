/*
 * Processes messages for SearchSuggestionAdapter on the handler's looper. A query message (1000)
 * normalizes the keyword into currentQuery, then either runs the adapter's filter or, when the new
 * keyword extends the previous one and the list is nearly empty, rebuilds the list directly from
 * searchModel. Messages 1001 and 1006 only redraw; other codes are ignored. lastQuery carries
 * state between query messages.
 */
package app.favorites.adapter;

import android.os.Handler;
import android.os.Message;

import app.device2.StringUtils;
import app.model.HistoryItem;
import app.common.log.Logger;

/**
 * @Description: 历史输入词条消息处理者
 */
public class HistoryMessageHandler extends Handler {

    /**
     * 历史输入词条适配器
     */
    private final SearchSuggestionAdapter suggestsAdapter;

    /**
     * 构造方法
     *
     * @param adapter 历史输入词条适配器
     */
    public HistoryMessageHandler(SearchSuggestionAdapter adapter) {
        suggestsAdapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String keyword = "";
        switch (msg.what) {
            case 1000:
                keyword = (String) msg.obj;

                suggestsAdapter.currentQuery = StringUtils.normalizeKeyword(keyword);

                // The first query has nothing to compare against, so it always goes through the
                // filter.
                if (suggestsAdapter.lastQuery == null) {
                    suggestsAdapter.getFilter().filter(keyword);
                } else {
                    // 直接加载搜索关键字列表
                    if (!keyword.contains(" ")
                            && keyword.contains(suggestsAdapter.lastQuery)
                            && suggestsAdapter.items.size() <= 1
                            && !suggestsAdapter.showHeader) {

                        // Reached when the keyword has no space, contains lastQuery, at most one
                        // item is listed and showHeader is false; for example, lastQuery "ab"
                        // followed by "abc" with one item listed.
                        Logger.log("SuggestionsSearchAdapter", "Directly load the search key list");
                        if (null != suggestsAdapter.items && suggestsAdapter.items.size() != 0) {
                            suggestsAdapter.items.clear();
                        }
                        // Text that wholly matches a name.tld pattern such as abc.com, or that
                        // StringUtils.isSearchText rejects, gets a URL item at index 0 and a
                        // search item at index 1; otherwise only the search item is listed.
                        boolean isUrlLike = suggestsAdapter.currentQuery.matches("[a-zA-Z0-9-_]+\\.[a-zA-Z_-]{2,3}$")
                                || !StringUtils.isSearchText(suggestsAdapter.currentQuery);
                        if (isUrlLike) {
                            HistoryItem item = suggestsAdapter.searchModel.getUrlItem(suggestsAdapter.currentQuery);
                            suggestsAdapter.items.add(0, item);
                            HistoryItem foundItem = suggestsAdapter.searchModel.getSearchItem(suggestsAdapter.currentQuery);
                            suggestsAdapter.items.add(1, foundItem);
                        } else {
                            HistoryItem foundItem = suggestsAdapter.searchModel.getSearchItem(suggestsAdapter.currentQuery);
                            suggestsAdapter.items.add(0, foundItem);
                        }
                        suggestsAdapter.notifyDataSetChanged();
                    } else {
                        suggestsAdapter.getFilter().filter(keyword);
                    }
                }
                // Stored after both paths, so the next message compares against this raw,
                // unnormalized keyword.
                suggestsAdapter.lastQuery = keyword;
                break;
            case 1001:
                suggestsAdapter.notifyDataSetChanged();
                break;
            case 1006:
                suggestsAdapter.notifyDataSetChanged();
                break;
        }
    }
}
