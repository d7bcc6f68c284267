/*
 * Reads a Retrofit response whose body is a JSON array of hot words, stores the parsed list on the
 * suggestion adapter and has the adapter insert its hot-word section.
 */
package app.favorites.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.adapter.SuggestionAdapter;

import app.browser.core.AnalyticsTracker;
import app.common.log.Logger;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotWordsCallback implements Callback<ResponseBody> {
    public final SuggestionAdapter adapter;

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable th) {
    }

    public HotWordsCallback(SuggestionAdapter suggestionAdapter) {
        this.adapter = suggestionAdapter;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // Reading, parsing and inserting all sit in the try block, so any exception skips the
            // remaining steps, including the tracking event.
            String string = response.body().string();
            Logger.debug("MARTA", string);
            if (!TextUtils.isEmpty(string)) {
                this.adapter.hotWords = JSON.parseArray(string, HotWordsResp.HotWords.class);
                this.adapter.insertHotWord();
            }
            // This event is tracked even when the body text is empty.
            AnalyticsTracker.trackEvent(this.adapter.context, "show_search_landingpage_hotag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
