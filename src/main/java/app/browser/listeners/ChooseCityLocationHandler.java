/*
 * Drives the city chooser's location row from messages. A what-1 message is a self-repeating tick
 * that shows the progress view and adds trailing dots after the default city text. A what-0
 * message delivers the location outcome, hides the progress view and unregisters the location
 * listener. Every message first removes pending ticks, so a result ends the animation loop.
 */
package app.browser.listeners;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.lornelio.browser.activity.ChooseCityActivity;
import com.quqi.browser.R;

import app.weather2.CityStore;

/**
 * Handles location results and the locating animation
 */
public class ChooseCityLocationHandler extends Handler {
    public final ChooseCityActivity activity;
    
    public ChooseCityLocationHandler(ChooseCityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Clearing queued what-1 messages keeps at most one tick pending, since case 1 re-posts
        // its own next tick.
        removeMessages(1);
        
        switch (msg.what) {
            case 0: // Location result
                ChooseCityActivity.getProgressView(activity).hide();
                
                int arg = msg.arg1;
                // arg1 0 means success, with the location object in obj. arg1 1 means failure and
                // shows the same string resource in the row and as a toast. Any other arg1 leaves
                // the text as it was.
                if (arg == 0) {
                    AMapLocation lc = (AMapLocation) msg.obj;
                    ChooseCityActivity.getLocationText(activity).setText(CityStore.getLocationCityName(lc));
                } else if (arg == 1) {
                    ChooseCityActivity.getLocationText(activity).setText(R.string.a9g);
                    Toast.makeText(activity,
                            R.string.a9g, Toast.LENGTH_SHORT).show();
                }
                
                ChooseCityActivity.unregisterLocationListener(activity);
                break;
                
            case 1: // Locating animation tick
                if (!ChooseCityActivity.getProgressView(activity).isShowing()) {
                    ChooseCityActivity.getProgressView(activity).show();
                }
                
                String text = ChooseCityActivity.getDefaultCity(activity);
                
                // The dot count follows the retry counter, which is read before it is advanced.
                // The counter cycles 0, 1, 2, 3: after a tick at 3 it becomes 4 and is reset to 0.
                // The row therefore reads city, city., city.., city... and repeats every 500 ms.
                for (int i = 0; i < ChooseCityActivity.getRetryCount(activity); i++) {
                    text = text + ".";
                }
                
                ChooseCityActivity.nextRetryCount(activity);
                
                if (ChooseCityActivity.getRetryCount(activity) > 3) {
                    ChooseCityActivity.setRetryCount(activity, 0);
                }
                
                ChooseCityActivity.getLocationText(activity).setText(text);
                
                sendEmptyMessageDelayed(1, 500L);
                break;
        }
    }
}
