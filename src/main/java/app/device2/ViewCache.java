/*
 * Keeps a static map from URL strings to views. putView replaces any view already stored under the
 * same URL, and removeAllViews detaches every cached view from its parent.
 */
package app.device2;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 视图缓存处理
 */
public class ViewCache {

    public static HashMap<String,View> views = new HashMap<String,View>();

    public static void  putView(String url,View v) {
        views.put(url, v);
    }

    public static void removeAllViews() {
        if (views != null) {
            Iterator<View> iterator = views.values().iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                // Map entries are kept and only the parents change; the cast requires each parent
                // to be a ViewGroup.
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
    }

}
