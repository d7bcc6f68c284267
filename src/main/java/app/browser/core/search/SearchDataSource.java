package app.browser.core.search;

import app.model.HistoryItem;

/**
 * What a suggestion list hands its picks to (the suggestion panel implements it): a picked entry
 * to open, a word to put into the search field, words to search (null: the words typed), an app
 * to start.
 */
public interface SearchDataSource {

    void onItemSelected(HistoryItem item);

    void onKeywordSelected(String keyword);

    void search(String query);

    void launchApp(String packageName);
}
