/*
 * Receives suggestion text for one keyword, appends a row per suggestion to the adapter's list and
 * clears the adapter's loading flag. The keyword is captured at construction, so a response for a
 * keyword the message handler has since replaced is dropped, and on completion or error the newer
 * keyword is fetched.
 */
package app.favorites.adapter;

import android.text.TextUtils;

import app.common.log.Logger;
import app.device2.StringUtils;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import org.json.JSONArray;

/**
 * @Description: 关键词和网址联想的回调
 */
public class SuggestionsResponseObserver implements Observer<String> {

    private final SuggestionsAdapter adapter;

    /** The keyword the request was made for. */
    private final String keyword;

    public SuggestionsResponseObserver(SuggestionsAdapter suggestionsAdapter) {
        this.adapter = suggestionsAdapter;
        this.keyword = suggestionsAdapter.getKeyword();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String s) {
        try {
            Logger.debug("hwh", "getSuggestAsyncHttpClient----->success: " + s);
            // Rows for a keyword that was replaced while the request ran are dropped.
            if (!TextUtils.equals(keyword, adapter.getKeyword())) {
                return;
            }
            // The body is expected to be a JSON array whose element 1 is an array of strings, such
            // as ["ab",["abc","abc.com"]]; any other shape throws and is printed, and loading is
            // still cleared in finally.
            JSONArray array = new JSONArray(s);
            JSONArray suggestions = (JSONArray) array.get(1);
            for (int i = 0; i < suggestions.length(); i++) {
                String title = suggestions.getString(i);
                // Rows are appended after the entry the message handler placed at index 0; abc.com
                // matches DOMAIN_REGEX and becomes a type 11 item.
                boolean isUrlLike = title.matches(SuggestionsAdapter.DOMAIN_REGEX)
                        || !StringUtils.isSearchText(title);

                if (isUrlLike) {
                    adapter.getItems().add(adapter.createSearchItemFor(title));
                } else {
                    adapter.getItems().add(adapter.createUrlItemFor(title));
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            adapter.setLoading(false);
        }
    }

    @Override
    public void onError(Throwable ex) {
        // Cleared before fetchReplacedKeyword because the new request sets loading back to true,
        // and clearing it afterwards would undo that.
        adapter.setLoading(false);
        Logger.debug("hwh", "SuggestAsyncHttpClient----->Failure: " + ex.getMessage());
        fetchReplacedKeyword();
    }

    @Override
    public void onComplete() {
        adapter.setLoading(false);
        Logger.debug("hwh", "SuggestAsyncHttpClient----->onComplete() ");
        fetchReplacedKeyword();
    }

    /** A keyword typed while this request ran fetched nothing, so its request starts now. */
    private void fetchReplacedKeyword() {
        if (!TextUtils.equals(keyword, adapter.getKeyword())) {
            adapter.fetchSuggestions();
        }
    }
}
