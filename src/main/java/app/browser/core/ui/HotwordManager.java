package app.browser.core.ui;

import com.lornelio.browser.component.update.models.HotwordModel;

/**
 * Holds the hot-word list the home page was last given (NavigationView.setHotWords).
 */
public class HotwordManager {

    private static final HotwordManager INSTANCE = new HotwordManager();

    public HotwordModel hotwordModel;

    public static HotwordManager getInstance() {
        return INSTANCE;
    }

    public void setHotwordModel(HotwordModel hotwordModel) {
        this.hotwordModel = hotwordModel;
    }
}
