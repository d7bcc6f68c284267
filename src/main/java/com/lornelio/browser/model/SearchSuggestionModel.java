/*
 * Builds HistoryItem suggestion rows from typed text: getUrlItem fills both title and url with the
 * text, getSearchItem fills only the title, and each sets its own fixed type code.
 */
package com.lornelio.browser.model;

import app.model.HistoryItem;

public class SearchSuggestionModel{
    public static final int NUMBER_NORMAL_SHOW = 2;

    public HistoryItem getUrlItem(String content) {
        HistoryItem item = new HistoryItem();
        item.setTitle(content);
        item.setUrl(content);
        item.setType(11);
        return item;
    }
    public HistoryItem getSearchItem(String content){
        HistoryItem item = new HistoryItem();
        item.setTitle(content);
        item.setType(7);
        return item;
    }
}
