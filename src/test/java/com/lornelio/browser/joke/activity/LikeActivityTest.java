/*
 * Seeds the server's store with two likes and one comment, signs in user 42, then follows the
 * personal center's two entries into LikeActivity and CommentActivity. Each list is checked
 * against the seeded data. The files are written before sign-in and before any screen is built.
 * await then polls each adapter until the server's answer has filled it.
 */
package com.lornelio.browser.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bc.datalayer.model.JokeCommentResponse;
import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.activity.PersonalCenterActivity;
import com.lornelio.browser.joke.JokeTestEnv;
import com.quqi.browser.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My jokes, from the personal center: the liked list shows the joke the server keeps as liked by
 * the signed-in user, and my comments show the user's comment with its joke.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeActivityTest {

    @Rule
    public JokeTestEnv env = new JokeTestEnv();

    @Test
    public void myLikesAndMyCommentsListTheUsersJokes() throws Exception {
        // The two likes belong to different users. Only user 42's like, of joke 1005, may be
        // listed, which is why the list must hold exactly one row.
        Files.write(new File(env.store.getRoot(), "praises.json").toPath(),
                "[{\"user_id\":\"42\",\"pid\":1005,\"time\":1},{\"user_id\":\"7\",\"pid\":1006,\"time\":2}]".getBytes("UTF-8"));
        // The comment names its joke only through cr_item_id 1003. The comments screen is expected
        // to attach that joke to the comment.
        Files.write(new File(env.store.getRoot(), "comments.json").toPath(),
                "[{\"pid\":100001,\"cr_item_id\":1003,\"user_id\":\"42\",\"re_content\":\"Still laughing.\"}]".getBytes("UTF-8"));
        // Uid 42 matches the user_id "42" in both files. The files store it as a string, while
        // signIn takes a long.
        JokeTestEnv.signIn(42);
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();

        center.findViewById(R.id.te).performClick();
        Intent likes = shadowOf(center).getNextStartedActivity();
        assertEquals(LikeActivity.class.getName(), likes.getComponent().getClassName());
        LikeActivity likeActivity = Robolectric.buildActivity(LikeActivity.class, likes).setup().get();
        // Waiting for any row first and then asserting exactly one would catch the other user's
        // like appearing, without the check depending on timing.
        assertTrue(JokeTestEnv.await(() -> LikeActivity.getAdapter(likeActivity).getData().size() > 0));
        assertEquals(1, LikeActivity.getAdapter(likeActivity).getData().size());
        JokeListResponse liked = (JokeListResponse) LikeActivity.getAdapter(likeActivity).getData().get(0);
        assertEquals(1005, liked.id);
        assertTrue(liked.hasLiked);

        center.findViewById(R.id.tf).performClick();
        Intent comments = shadowOf(center).getNextStartedActivity();
        CommentActivity commentActivity = Robolectric.buildActivity(CommentActivity.class, comments).setup().get();
        assertTrue(JokeTestEnv.await(() -> CommentActivity.getAdapter(commentActivity).getData().size() > 0));
        JokeCommentResponse mine = (JokeCommentResponse) CommentActivity.getAdapter(commentActivity).getData().get(0);
        // The first row is the seeded comment, with its text and the joke it was left on.
        assertEquals("Still laughing.", mine.content);
        assertEquals(1003, mine.joke.id);
    }
}
