/*
 * Receives the cloud list reply for CloudManager. When the reply carries entries, it swaps them
 * into the manager's cache, saves the cache and marks the manager loaded. Errors are only logged
 * and empty replies are ignored, so previously loaded values stay in effect.
 */
package app.cloud;

import android.util.Log;

import com.bc.datalayer.model.CloudResponse;

import app.browser.base.util.CollectionUtil;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.List;

public class CloudResponseObserver implements Observer<CloudResponse> {

    public final CloudManager manager;

    public CloudResponseObserver(CloudManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.d(CloudManager.TAG, "onSubscribe: "+d);
    }

    @Override
    public void onNext(CloudResponse response) {
        if (response != null) {
            if (!CollectionUtil.isEmpty((Collection) response.result)) {
                // result is cast to a list of CloudResponse, each entry keyed by its key field.
                List<CloudResponse> cloudResponses = (List<CloudResponse>) response.result;
                if (cloudResponses != null && cloudResponses.size() > 0) {
                    // Old entries are dropped, so only keys from this reply remain.
                    CloudManager.getCache(manager).clear();
                }
                for (CloudResponse c : cloudResponses) {
                    // Duplicate keys keep the last entry.
                    CloudManager.getCache(manager).put(c.key, c);
                    Log.d(CloudManager.TAG, "onNext: " + c.toString());
                }
                CloudManager.persistCache(manager);
                manager.loaded = true;
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Log.d(CloudManager.TAG, "onError: ");
    }

    @Override
    public void onComplete() {
        Log.d(CloudManager.TAG, "onComplete: ");
    }
}
