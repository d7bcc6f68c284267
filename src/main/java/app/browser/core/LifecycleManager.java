package app.browser.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry of Destroyable objects. Views, helpers and managers register themselves
 * when they are created, so that each can be told, in registration order, that the browser window
 * is going away.
 */
public class LifecycleManager {

    private static final LifecycleManager INSTANCE = new LifecycleManager();

    private final List<Destroyable> destroyables = new ArrayList<Destroyable>();

    private LifecycleManager() {
    }

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the object once; registering it again has no effect.
     */
    public synchronized void register(Destroyable destroyable) {
        if (destroyable != null && !destroyables.contains(destroyable)) {
            destroyables.add(destroyable);
        }
    }

    /**
     * The browser window is going away: each registered object is told, in registration order,
     * and then forgotten, so a new window registers its own.
     */
    public synchronized void onDestroy() {
        for (Destroyable destroyable : new ArrayList<Destroyable>(destroyables)) {
            destroyable.onDestroy();
        }
        destroyables.clear();
    }
}
