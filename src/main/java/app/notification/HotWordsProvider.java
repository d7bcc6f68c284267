/*
 * Serves hot words through the channel service interface. loadHotWords fetches the list
 * asynchronously and HotWordsCallback fills the shared list, while getHotWord picks one entry at
 * random.
 */
package app.notification;

import android.os.RemoteException;
import android.text.TextUtils;

import com.bc.datalayer.Injection;
import com.bc.datalayer.model.HotWordsResp;

import app.ipc.IChannelService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class HotWordsProvider extends IChannelService.Stub {
    /**
     * Shared with HotWordsCallback, which replaces its contents; every access in these classes is
     * synchronized on this list.
     */
    private List<HotWordsResp.HotWords> hotWords = new ArrayList<>();
    private String cachedWord = "";
    private long cacheTime = 0;

    @Override
    public void loadHotWords() throws RemoteException {
        Call<ResponseBody> call = Injection.providerDataManager().getSogouWords();
        call.enqueue(new HotWordsCallback(this));
    }

    @Override
    public String getHotWord() throws RemoteException {
        synchronized (hotWords) {
            // An empty list yields an empty string rather than null.
            if (hotWords.size() == 0) {
                return "";
            }
            int size = hotWords.size();
            // Calls within 500 ms of the last pick return the same word, so several reads during
            // one refresh agree.
            if (!TextUtils.isEmpty(cachedWord) && cacheTime != 0 && System.currentTimeMillis() - cacheTime <=500) {//500毫秒内不取随机数
                return cachedWord;
            } else {
                Random random = new Random();
                HotWordsResp.HotWords words =
                        hotWords.get(random.nextInt(size));
                // Joins the word and its link with the marker "linkurl:", which
                // NotificationHelper2 splits apart again.
                cachedWord = words.keyWords + "linkurl:" + words.linkUrl;
                cacheTime = System.currentTimeMillis();
                return cachedWord;
            }
        }
    }

    List getHotWords() {
        return hotWords;
    }
}
