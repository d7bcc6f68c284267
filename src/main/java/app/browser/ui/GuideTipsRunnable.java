/*
 * When run, calls b() on the manager's current overview and then shows the private home-page guide
 * popup. The popup is skipped only if IS_NEED_PRIVATE_GUIDE_TIPS is stored as false. If the key
 * was never written it defaults to true, so the popup shows.
 */
package app.browser.ui;

import com.lornelio.browser.view.MultiWindowManagerView;

import app.device2.PreferenceUtil;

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
        MultiWindowManagerView.currentOverviewOf(manager).b();
        // 判断有没有弹提示的标记
        boolean needPopup = PreferenceUtil.getInstance().getBoolean("IS_NEED_PRIVATE_GUIDE_TIPS", true);
        if (needPopup) {
            // 显示私密首页的popup
            MultiWindowManagerView.accessShowGuidePopup(manager);
        }
    }
}
