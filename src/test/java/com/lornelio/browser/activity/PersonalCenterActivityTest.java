/*
 * Saves a token so the app counts as signed in and resets two statics. It then walks from the
 * browser's menu action through the bottom menu to the personal center and taps four of its rows.
 * next() idles the main looper before reading the application's next started activity, so a start
 * that is posted, such as the one after the broadcast, is recorded first. Each row is checked by
 * the class it starts, and the likes row also by its type extra.
 */
package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.joke.activity.CommentActivity;
import com.lornelio.browser.joke.activity.LikeActivity;
import com.quqi.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.core.SingletonHolder;
import app.uac.util.LocalStorage;
import app.user.AccountSession;

/**
 * Signed in, the bottom menu's avatar sends the personal-center broadcast, the main screen opens
 * the personal center, and its rows open my likes, my comments, settings and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    private static Intent next(Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void broadcastOpensPersonalCenterAndItsEntries() {
        Application app = RuntimeEnvironment.getApplication();
        LocalStorage.saveToken(app, "token-1");
        // Statics set once a process; earlier tests in this JVM had their own Application.
        SingletonHolder.appContext = app;
        // Drops a session built earlier in this JVM, before this token was saved.
        AccountSession.instance = null;
        BCBrowserActivity browser = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        browser.onAction(66191365); // bottom bar: menu
        BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class, next(app)).setup().get();
        menu.findViewById(R.id.bu).performClick();

        Intent opened = next(app);
        assertEquals(PersonalCenterActivity.class.getName(), opened.getComponent().getClassName());
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, opened).setup().get();

        center.layoutLikeArticle.performClick();
        Intent likes = next(app);
        assertEquals(LikeActivity.class.getName(), likes.getComponent().getClassName());
        // 0 is the fallback when the extra is missing, so a missing extra fails here.
        assertEquals(1, likes.getIntExtra("type", 0));
        center.layoutComment.performClick();
        assertEquals(CommentActivity.class.getName(), next(app).getComponent().getClassName());
        center.layoutSetting.performClick();
        assertEquals(MainSettingActivity.class.getName(), next(app).getComponent().getClassName());
        center.layoutFeedback.performClick();
        assertEquals(FeedbackActivity.class.getName(), next(app).getComponent().getClassName());
    }
}
