/*
 * Fragment that relays its own onResume to registered listeners, one per position id. Adding again
 * for the same id replaces the earlier listener, and onDestroy clears them all.
 */
package com.bc.mediation.nativead.manager;

import android.app.Fragment;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ResumeDispatchFragment extends Fragment {

    public Map<String, ResumeListener> listeners = new HashMap<>();

    public void addListener(String posId, ResumeDispatchFragment.ResumeListener listener) {
        listeners.put(posId, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listeners.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Map.Entry<String, ResumeDispatchFragment.ResumeListener> entry : listeners.entrySet()) {
            // addListener can store null values, and they are skipped here.
            if (entry.getValue() != null) {
                entry.getValue().onResume();
            }
        }
    }


    public interface ResumeListener {

        void onResume();
    }
}
