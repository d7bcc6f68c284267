package com.lornelio.browser.joke;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bc.datalayer.api.FactoryApiHelper;
import com.bc.datalayer.model.JokeListResponse;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.joke.fragment.JokeFragment;
import com.lornelio.browser.joke.view.JokeView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.uac.util.LocalStorage;
import app.user.AccountSession;
import stub.server.StubServerRule;

/**
 * The joke tests' surroundings: the stand-in server with a fresh store, the app pointed at it,
 * and helpers to open the joke feed on the main screen, sign in and wait for the io thread.
 */
public class JokeTestEnv extends StubServerRule {

    @Override
    protected void before() throws Throwable {
        super.before();
        FactoryApiHelper.INSTANCE = null;
        AccountSession.instance = null;
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** A signed-in user whose account is bound, as after the account's sign-in. */
    public static void signIn(long uid) {
        Context app = RuntimeEnvironment.getApplication();
        LocalStorage.saveToken(app, "token-" + uid);
        LocalStorage.saveUid(app, uid);
        LocalStorage.saveNickName(app, "user " + uid);
        SPUtils.getInstance().put(AccountSession.BIND_KEY, true);
    }

    /** The main screen showing the joke feed. */
    public static JokeView openJokes() {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        JokeView jokeView = new JokeView(activity, false);
        activity.browserView.setContentWithoutAnimation(jokeView);
        shadowOf(Looper.getMainLooper()).idle();
        return jokeView;
    }

    /** Runs the main looper (and its delayed tasks) until done holds, for at most 5 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    /** The tab's jokes once it shows at least count of them; ad rows left out. */
    public static List<JokeListResponse> awaitJokes(JokeFragment tab, int count) throws InterruptedException {
        List<JokeListResponse> jokes = new ArrayList<>();
        await(() -> {
            jokes.clear();
            if (tab.adapter != null) {
                for (Object row : tab.adapter.getData()) {
                    if (((JokeListResponse) row).jokeType != JokeListResponse.TYPE_AD) jokes.add((JokeListResponse) row);
                }
            }
            return jokes.size() >= count;
        });
        return jokes;
    }

    /** The text of a file the server stored, "" while there is none. */
    public String stored(String name) throws Exception {
        File file = new File(store.getRoot(), name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }
}
