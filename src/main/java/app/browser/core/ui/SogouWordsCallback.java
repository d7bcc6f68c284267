package app.browser.core.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.view.HomeSearchView;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the Sogou hot words (a bare JSON array of HotWords) for the home search box and
 * starts rotating them. An empty body or a parse failure leaves the hint.
 */
public class SogouWordsCallback implements Callback<ResponseBody> {
    public final HomeSearchView view;

    public SogouWordsCallback(HomeSearchView view) {
        this.view = view;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            String string = response.body().string();
            if (!TextUtils.isEmpty(string)) {
                List<HotWordsResp.HotWords> words = JSON.parseArray(string, HotWordsResp.HotWords.class);
                if (words != null && !words.isEmpty()) {
                    HomeSearchView.setHotWords(view, words);
                    HomeSearchView.restartRotation(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}
