package com.lornelio.browser.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.pattern.view.SuperBrowserLockView;
import com.quqi.browser.R;

import app.joke.dialog.ConfirmDialog;
import app.pattern.lock.ClearPatternCallback;
import app.pattern.lock.LockStateTask;
import app.pattern.lock.PatternConstants;
import app.pattern.lock.ResetPatternCallback;
import app.pattern.lock.ShortPatternListener;
import app.pattern.lock.VerifyPatternListener;
import app.theme.ThemeManager;

/**
 * The app lock screen. Mode 1 sets a pattern (draw, then draw again to confirm; with a pattern
 * already stored the old one is verified first, so this changes it), mode 3 verifies the stored
 * pattern. The pattern lives in the "lock" preferences (PatternConstants). Launched for the app
 * coming back to the front (lockApp) back leaves the app instead of passing the lock.
 * Guesses (the callers give only the numbers): mode 2 is the inner confirm step; request code
 * 20191 (tab overview "privacy off") clears the pattern and the lock after verifying; finishing a
 * set turns the lock on; Clear/ResetPatternCallback are the confirm dialogs of clear and change.
 */
public class PatternActivity extends ActivityBase {
    public static final int MODE_SET = 1;
    public static final int MODE_CONFIRM = 2;
    public static final int MODE_VERIFY = 3;
    public static final int REQUEST_CLEAR = 20191;

    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_LOCK_APP = "lock_app";
    private static final String EXTRA_REQUEST = "request_code";

    private TextView titleView;
    private TextView hintView;
    private SuperBrowserLockView lockView;
    private final Handler handler = new Handler();
    private CountDownTimer resetTask;
    private int mode;
    private boolean lockApp;
    private boolean clearAfterVerify;
    private boolean changeAfterVerify;
    private boolean askedConfirm;
    private boolean setupStarted;
    private boolean setupDone;
    private String previousPattern;

    /** Opens the lock screen; lockApp marks the lock shown when the app comes back. */
    public static void launch(Activity activity, int mode, boolean lockApp) {
        Intent intent = new Intent(activity, PatternActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_LOCK_APP, lockApp);
        activity.startActivity(intent);
    }

    /** Opens the lock screen for a result under requestCode. */
    public static void launch(Activity activity, int mode, int requestCode) {
        Intent intent = new Intent(activity, PatternActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_REQUEST, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_lock);
        titleView = findViewById(R.id.pattern_title);
        hintView = findViewById(R.id.pattern_hint);
        lockView = findViewById(R.id.pattern_lock_view);
        resetTask = new CountDownTimer(800, 800) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                lockView.clearPattern(300);
                lockView.setInputEnabled(true);
            }
        };

        Intent intent = getIntent();
        lockApp = intent.getBooleanExtra(EXTRA_LOCK_APP, false);
        clearAfterVerify = intent.getIntExtra(EXTRA_REQUEST, 0) == REQUEST_CLEAR;
        int requested = intent.getIntExtra(EXTRA_MODE, MODE_VERIFY);
        boolean hasPattern = !TextUtils.isEmpty(savedPattern());
        if (requested == MODE_SET && hasPattern) {
            changeAfterVerify = true;
            setMode(MODE_VERIFY);
        } else if (requested == MODE_VERIFY && !hasPattern) {
            // Nothing to verify against: a lock without a pattern could never be opened.
            startSetup();
        } else if (requested == MODE_SET) {
            startSetup();
        } else {
            setMode(MODE_VERIFY);
        }
    }

    private static String savedPattern() {
        return SPUtils.getInstance(PatternConstants.PREF_NAME).getString(PatternConstants.KEY_SAVED_PATTERN, "");
    }

    private void startSetup() {
        if (!setupStarted) {
            setupStarted = true;
            previousPattern = savedPattern();
        }
        setMode(MODE_SET);
    }

    private void setMode(int newMode) {
        mode = newMode;
        lockView.resetPattern();
        lockView.setInputEnabled(true);
        hintView.setVisibility(View.INVISIBLE);
        if (mode == MODE_SET) {
            titleView.setText(R.string.pattern_draw_new);
            lockView.setOnPatternListener(new ShortPatternListener(this));
        } else if (mode == MODE_CONFIRM) {
            titleView.setText(R.string.pattern_draw_again);
            lockView.setOnPatternListener(new VerifyPatternListener(this));
        } else {
            titleView.setText(R.string.pattern_draw_unlock);
            lockView.setOnPatternListener(new VerifyPatternListener(this));
        }
    }

    /** The stored pattern matched (or a confirm dialog said yes). */
    private void onUnlocked() {
        if (changeAfterVerify || clearAfterVerify) {
            if (!askedConfirm) {
                askedConfirm = true;
                if (changeAfterVerify) {
                    ConfirmDialog.show(this, R.string.pattern_change_confirm, new ResetPatternCallback(this));
                } else {
                    ConfirmDialog.show(this, R.string.pattern_clear_confirm, new ClearPatternCallback(this));
                }
                return;
            }
            if (changeAfterVerify) {
                changeAfterVerify = false;
                startSetup();
                return;
            }
            SPUtils.getInstance(PatternConstants.PREF_NAME).remove(PatternConstants.KEY_SAVED_PATTERN);
            SPUtils.getInstance(PatternConstants.PREF_NAME).put(PatternConstants.KEY_LOCK_STATE, false);
        }
        setResult(RESULT_OK);
        finish();
    }

    /** Shows the drawing as wrong, then clears it after a short wait. */
    private void showWrongPattern() {
        lockView.setDisplayMode(SuperBrowserLockView.DisplayMode.Wrong);
        lockView.setInputEnabled(false);
        handler.post(new LockStateTask(this));
    }

    public static void unlock(PatternActivity activity) {
        activity.onUnlocked();
    }

    public static void clearPattern(PatternActivity activity) {
        activity.showWrongPattern();
    }

    /** Keeps the first drawing and asks for it again. */
    public static void savePattern(PatternActivity activity, String pattern) {
        SPUtils.getInstance(PatternConstants.PREF_NAME).put(PatternConstants.KEY_SAVED_PATTERN, pattern);
        activity.setMode(MODE_CONFIRM);
    }

    public static int getMode(PatternActivity activity) {
        return activity.mode;
    }

    public static TextView getHintView(PatternActivity activity) {
        return activity.hintView;
    }

    public static TextView getTitleView(PatternActivity activity) {
        return activity.titleView;
    }

    public static void nextSetupStep(PatternActivity activity) {
        activity.setupDone = true;
        activity.lockView.setInputEnabled(false);
    }

    /** The new pattern is confirmed: the lock goes on and the screen closes. */
    public static void finishSetup(PatternActivity activity) {
        SPUtils.getInstance(PatternConstants.PREF_NAME).put(PatternConstants.KEY_LOCK_STATE, true);
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    public static CountDownTimer getResetTask(PatternActivity activity) {
        return activity.resetTask;
    }

    @Override
    public void onBackPressed() {
        if (lockApp) {
            // The lock stays: back leaves the app, which shows this screen again on return.
            moveTaskToBack(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        resetTask.cancel();
        // A set or change left before its confirm step keeps the pattern stored before it.
        if (setupStarted && !setupDone) {
            if (TextUtils.isEmpty(previousPattern)) {
                SPUtils.getInstance(PatternConstants.PREF_NAME).remove(PatternConstants.KEY_SAVED_PATTERN);
            } else {
                SPUtils.getInstance(PatternConstants.PREF_NAME).put(PatternConstants.KEY_SAVED_PATTERN, previousPattern);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onThemeChanged(boolean night, int colorType, String color) {
        super.onThemeChanged(night, colorType, color);
        getHelper().setBackgroundRes(findViewById(R.id.pattern_root), ThemeManager.getInstance().getBackgroundColorRes());
    }
}
