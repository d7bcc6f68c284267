/*
 * Receives the hot-word response, replaces the provider's list under its lock and asks the
 * permanent notification to redraw.
 */
package app.notification;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bc.datalayer.model.HotWordsResp;

import app.service.task.PermanentNotificationManager;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotWordsCallback implements Callback<ResponseBody> {
    private final HotWordsProvider provider;

    public HotWordsCallback(HotWordsProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // A null body throws here and is caught below, which leaves the previous list
            // untouched; malformed JSON fails the same way.
            String json = response.body().string();
            if (!TextUtils.isEmpty(json)) {
                List<HotWordsResp.HotWords> list = JSON.parseArray(json, HotWordsResp.HotWords.class);
                // Locks the same list object that getHotWord synchronizes on, so readers never see
                // it half cleared.
                synchronized (provider.getHotWords()) {
                    provider.getHotWords().clear();
                    provider.getHotWords().addAll(list);
                }
                PermanentNotificationManager.getInstance().updateNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failures are ignored, so the old words stay in use.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}
