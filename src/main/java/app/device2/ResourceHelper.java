package app.device2;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 主题资源: sets themed backgrounds and images on views and remembers which resource each view got,
 * so refreshAll can load them all again from the resources (after a theme or configuration change).
 * Views are held weakly.
 */
public class ResourceHelper {

    /**
     * A view or screen that themes its children through its own helper.
     */
    public interface ResourceListener {
        ResourceHelper getHelper();

        /**
         * Loads the themed resources again, normally through getHelper().refreshAll().
         */
        void refreshResources();
    }

    private final Resources resources;
    private final Map<View, Integer> backgrounds = new WeakHashMap<>();
    private final Map<ImageView, Integer> images = new WeakHashMap<>();

    public ResourceHelper(Resources resources) {
        this.resources = resources;
    }

    /**
     * Sets a drawable or colour resource as the view's background. A null view is ignored.
     */
    public void setBackgroundRes(View view, int resId) {
        if (view == null) {
            return;
        }
        backgrounds.put(view, resId);
        ViewCompat.setBackground(view, ResourcesCompat.getDrawable(resources, resId, null));
    }

    /**
     * Sets a drawable or colour resource as the image of the view. A null view is ignored.
     */
    public void applyImage(ImageView view, int resId) {
        if (view == null) {
            return;
        }
        images.put(view, resId);
        view.setImageDrawable(ResourcesCompat.getDrawable(resources, resId, null));
    }

    /**
     * Loads every background and image set through this helper again. The drawables are read anew
     * rather than through setBackgroundResource, which skips an unchanged id.
     */
    public void refreshAll() {
        for (Map.Entry<View, Integer> entry : backgrounds.entrySet()) {
            ViewCompat.setBackground(entry.getKey(), ResourcesCompat.getDrawable(resources, entry.getValue(), null));
        }
        for (Map.Entry<ImageView, Integer> entry : images.entrySet()) {
            entry.getKey().setImageDrawable(ResourcesCompat.getDrawable(resources, entry.getValue(), null));
        }
    }
}
