package app.browser.ui;

import com.lornelio.browser.view.MultiWindowManagerView;

import app.storage.prefs.PrefsHelper;

/**
 * 私密首页中的引导提示
 */
public class GuideTipsRunnable implements Runnable {

    public final MultiWindowManagerView manager;

    public GuideTipsRunnable(MultiWindowManagerView manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        MultiWindowManagerView.getCurrentOverviewOf(manager).b();
        // 判断有没有弹提示的标记
        boolean needPopup = PrefsHelper.getBoolean(MultiWindowManagerView.getHostContext(manager), "IS_NEED_PRIVATE_GUIDE_TIPS", true);
        if (needPopup) {
            // 显示私密首页的popup
            MultiWindowManagerView.showGuidePopupOf(manager);
        }
    }
}
