/*
 * Updates the clear-data screen on the handler's thread as each category finishes. ClearDataTask
 * posts what 4001 with an Integer category index in obj. The index picks which checkbox preference
 * shows its placeholder, and history also clears the browser settings caches. After every such
 * message the checked state of all five boxes is saved as the privacy flags.
 */
package app.browser.listeners;

import android.os.Handler;
import android.os.Message;

import com.lornelio.browser.activity.ClearDataActivity;
import com.lornelio.browser.view.CheckBoxPrefWithAnimation;

import app.browser.core.SingletonHolder;
import browser.settings.BrowserSettings;

/**
 * Handler for UI updates after clearing data
 */
public class ClearDataHandler extends Handler {
    public final ClearDataActivity activity;
    
    public ClearDataHandler(ClearDataActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what code are ignored.
        if (msg.what == 4001) {
            handleClearResult(msg);
        }
    }
    
    private void handleClearResult(Message msg) {
        // obj must be an Integer, because the switch unboxes it. Indexes 0 to 4 follow
        // ClearDataTask's order: cache, history, form, cookie, password.
        Integer what = (Integer) msg.obj;
        
        switch (what) {
            case 0: // Cache
                if (ClearDataActivity.getCacheBox(activity) != null) {
                    ClearDataActivity.getCacheBox(activity).showPlaceholder();
                }
                break;
                
            case 1: // History
                BrowserSettings.getInstance().clearCaches(activity);
                
                if (ClearDataActivity.getHistoryBox(activity) != null) {
                    ClearDataActivity.getHistoryBox(activity).showPlaceholder();
                }
                break;
                
            case 2: // Form
                if (ClearDataActivity.getFormBox(activity) != null) {
                    ClearDataActivity.getFormBox(activity).showPlaceholder();
                }
                break;
                
            case 3: // Cookie
                if (ClearDataActivity.getCookieBox(activity) != null) {
                    ClearDataActivity.getCookieBox(activity).showPlaceholder();
                }
                break;
                
            case 4: // Password
                if (ClearDataActivity.getPasswordBox(activity) != null) {
                    ClearDataActivity.getPasswordBox(activity).showPlaceholder();
                }
                break;
        }
        
        // Save flags
        CheckBoxPrefWithAnimation[] prefs = new CheckBoxPrefWithAnimation[]{
            ClearDataActivity.getCacheBox(activity), ClearDataActivity.getHistoryBox(activity),
            ClearDataActivity.getFormBox(activity), ClearDataActivity.getCookieBox(activity),
            ClearDataActivity.getPasswordBox(activity)
        };
        
        // Saving is reached for any index, even one outside 0 to 4. The flags keep the box order
        // cache, history, form, cookie, password, so flags[1] is the history box; for example
        // true, false, false, true, false.
        boolean[] flags = new boolean[prefs.length];
        for (int i = 0; i < prefs.length; i++) {
            flags[i] = prefs[i].isChecked();
        }
        
        SingletonHolder.getSettings().savePrivacyFlags(activity, flags);
    }
}
