package com.lornelio.browser.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lornelio.browser.joke.fragment.JokeFragment;
import com.lornelio.browser.joke.view.JokeView;
import com.quqi.browser.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Joke actions: a signed-in user likes and collects a joke from its row in the feed (the server
 * keeps both), opens its details by tapping the row and sees its comments; a comment sent there
 * reaches the server and heads the list, an empty one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class JokeDetailsActivityTest {

    @Rule
    public JokeTestEnv env = new JokeTestEnv();

    @Test
    public void likeCollectAndCommentReachTheServerAndDetailsShowTheComments() throws Exception {
        JokeTestEnv.signIn(42);
        JokeView jokeView = JokeTestEnv.openJokes();
        JokeFragment all = jokeView.fragments.get(0);
        JokeTestEnv.awaitJokes(all, 10);
        View row = all.layoutManager.findViewByPosition(0);

        row.findViewById(R.id.like_count_layout).performClick();
        row.findViewById(R.id.collect_layout).performClick();
        assertTrue(JokeTestEnv.await(() -> stored("praises.json").contains("\"pid\":1001")
                && stored("favorites.json").contains("\"pid\":1001")));
        assertTrue(stored("praises.json").contains("\"user_id\":\"42\""));

        row.performClick();
        Intent open = shadowOf(all.getActivity()).getNextStartedActivity();
        assertEquals(JokeDetailsActivity.class.getName(), open.getComponent().getClassName());
        JokeDetailsActivity details = Robolectric.buildActivity(JokeDetailsActivity.class, open).setup().get();
        assertTrue(JokeTestEnv.await(() -> details.adapter.getData().size() >= 3));
        assertEquals("Standing ovation.", details.adapter.getData().get(1).content);

        details.commentInput.setText("   ");
        details.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(details.getString(R.string.fa_biao_null_tips),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        assertEquals("Standing ovation.", details.adapter.getData().get(1).content);

        // Longer than 140 characters is cut back to 140.
        details.commentInput.setText(new String(new char[145]).replace('\0', 'a'));
        assertEquals(140, details.commentInput.getText().length());
        // A letter typed in the middle at the limit is refused and the text stays as it was.
        details.commentInput.getText().insert(10, "b");
        assertEquals(new String(new char[140]).replace('\0', 'a'), details.commentInput.getText().toString());

        // The passport knows user 42 by a nickname: comments show it as their author.
        Files.write(new File(env.store.getRoot(), "accounts.json").toPath(), "[{\"uid\": 42, \"nickName\": \"Lily\"}]".getBytes("UTF-8"));
        details.commentInput.setText("Made my day.");
        details.sendButton.performClick();
        assertEquals("Made my day.", details.adapter.getData().get(1).content);
        assertTrue(JokeTestEnv.await(() -> stored("comments.json").contains("Made my day.")));
        assertTrue(stored("comments.json").contains("\"cr_item_id\":1001"));
        assertEquals(1, stored("comments.json").split("re_content").length - 1);
        JokeDetailsActivity reopened = Robolectric.buildActivity(JokeDetailsActivity.class, open).setup().get();
        assertTrue(JokeTestEnv.await(() -> reopened.adapter.getData().size() >= 4));
        assertEquals("Lily", reopened.adapter.getData().get(1).userName);
    }

    private String stored(String name) {
        try {
            return env.stored(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
