package com.lornelio.browser.defaultbrowser.activity;

import android.app.Activity;

/**
 * 重置默认浏览器
 */
public class ResetDefaultBrowserActivity extends Activity {
}
