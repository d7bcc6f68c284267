/*
 * Clears the checked data categories off the main thread in a fixed order: cache, history, form
 * data, cookies, passwords. After each cleared category it posts message 4001 with that category's
 * index to the activity's handler, which updates the matching checkbox on the UI thread.
 * onPostExecute does nothing, so completion is signalled only through those messages.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.ClearDataActivity;

import android.os.AsyncTask;
import app.device2.DataCleaner;

/**
 * Background task for clearing data
 */
public class ClearDataTask extends AsyncTask<Void, Void, Void> {
    public final ClearDataActivity activity;
    
    public ClearDataTask(ClearDataActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public Void doInBackground(Void... params) {
        // One try block covers all five categories. An exception from any cleaner or checkbox
        // skips every later category and is only printed. Messages already sent for earlier
        // categories still arrive.
        try {
            // Clear cache
            if (ClearDataActivity.getCacheBox(activity).isChecked()) {
                DataCleaner.clearCache(activity);
                // Each message is posted only after its cleaner returns. obtainMessage(what, obj)
                // boxes the index as an Integer, which ClearDataHandler casts back.
                ClearDataActivity.getHandler(activity).sendMessage(
                    ClearDataActivity.getHandler(activity).obtainMessage(4001, 0));
            }
            
            // Clear history
            if (ClearDataActivity.getHistoryBox(activity).isChecked()) {
                DataCleaner.clearHistory();
                ClearDataActivity.getHandler(activity).sendMessage(
                    ClearDataActivity.getHandler(activity).obtainMessage(4001, 1));
            }
            
            // Clear form data
            if (ClearDataActivity.getFormBox(activity).isChecked()) {
                DataCleaner.clearFormData(activity);
                ClearDataActivity.getHandler(activity).sendMessage(
                    ClearDataActivity.getHandler(activity).obtainMessage(4001, 2));
            }
            
            // Clear cookies
            if (ClearDataActivity.getCookieBox(activity).isChecked()) {
                DataCleaner.clearCookies();
                ClearDataActivity.getHandler(activity).sendMessage(
                    ClearDataActivity.getHandler(activity).obtainMessage(4001, 3));
            }
            
            // Clear passwords
            if (ClearDataActivity.getPasswordBox(activity).isChecked()) {
                DataCleaner.clearPasswords();
                ClearDataActivity.getHandler(activity).sendMessage(
                    ClearDataActivity.getHandler(activity).obtainMessage(4001, 4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    @Override
    public void onPostExecute(Void result) {
        // No action needed
    }
}
