package app.joke.listener2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornelio.browser.joke.view.JokeView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class JokeNetworkReceiver extends BroadcastReceiver {
    public final JokeView jokeView;

    public JokeNetworkReceiver(JokeView jokeView) {
        this.jokeView = jokeView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tip is shown only while on mobile data. Any other broadcast does nothing.
        if (CommonUtil.isUsingMobileData(jokeView.getContext().getApplicationContext())) {
            jokeView.showH5Dialog();
        }
    }
}
