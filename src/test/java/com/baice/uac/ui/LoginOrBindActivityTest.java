/*
 * Drives the account screens end to end against StubServerRule's HTTP server. The server writes
 * its state as JSON files under stub.store, and the tests read those files to learn SMS codes,
 * account fields, bindings and sessions. Network work finishes off the main thread, so every check
 * goes through waitFor, which idles the main looper and sleeps in turn until a value appears. The
 * shared helpers sign in with a phone and an SMS code before the profile tests open
 * UserMsgActivity.
 */
package com.baice.uac.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornelio.browser.activity.BottomMenuActivity;
import com.lornelio.browser.activity.PersonalCenterActivity;
import com.quqi.browser.R;
import com.quqi.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.uac.UacClient;
import app.uac.UacResources;
import app.uac.util.LocalStorage;
import app.user.AccountSession;
import stub.server.StubServerRule;

/**
 * From the bottom menu to the sign-in screen, sign-in (registering) by phone and SMS code on
 * the stand-in passport, the binding with the browser's account, the profile's name, a changed
 * name, avatar and devices, and sign-out clearing the session. Sign-in through WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginOrBindActivityTest {

    /**
     * The rule supplies the server and the store folder whose files stored() reads.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the session singleton keeps a session from an earlier test from carrying over.
        AccountSession.instance = null;
    }

    /**
     * Tries up to 400 rounds with a 25 ms sleep each, so about 10 s plus looper work, then fails
     * with "timed out". A value is ready when it is non-null and not Boolean.FALSE, so the same
     * helper serves both conditions such as screen::isFinishing and lookups that return null until
     * the data exists.
     */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 400; i++) {
            // The looper is idled before each check, so callbacks posted from worker threads have
            // run before the value is read.
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The first entry of one of the stand-in server's stored files, null while it is not (fully) written. */
    private JSONObject stored(String name) {
        try {
            // Reads the whole file on each call. Parsing a missing or half-written file throws,
            // and that becomes null, so waitFor simply tries again.
            return JSON.parseArray(new String(Files.readAllBytes(new File(stub.store.getRoot(), name).toPath()), "UTF-8")).getJSONObject(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** On the sign-in (or binding) screen: asks for the phone's SMS code, enters the one the server keeps, confirms. */
    private LoginOrBindActivity enterPhoneAndCode(Intent intent, String phone) throws Exception {
        // The screen is built from the given intent, so the same helper serves plain sign-in and
        // the isBindPhone binding flow.
        LoginOrBindActivity screen = Robolectric.buildActivity(LoginOrBindActivity.class, intent).setup().get();
        screen.phoneInput.setText(phone);
        screen.findViewById(UacResources.IdRes.btn_bind_get_code).performClick();
        // The code cannot be known in advance, so it is read from active-codes.json once the
        // server has written it after the get-code click.
        screen.codeInput.setText(waitFor(() -> stored("active-codes.json")).getString("code"));
        screen.findViewById(UacResources.IdRes.btn_login_by_phone).performClick();
        // The screen finishes only after the code is accepted; waiting for that keeps the later
        // checks from racing the sign-in.
        waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void phoneCodeSignInShowsTheNameThatCanBeChangedAndSignOutClearsIt() throws Exception {
        BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class).setup().get();
        menu.findViewById(R.id.ub).performClick();
        // Robolectric records the started activity instead of launching it, so the intent is taken
        // back, checked and built by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginOrBindActivity.class.getName(), intent.getComponent().getClassName());

        enterPhoneAndCode(intent, "13800001234");
        waitFor(() -> UacClient.getInstance().isLoggedIn(app));
        assertEquals("13800001234", waitFor(() -> stored("accounts.json")).getString("phone"));
        // AccountSession binds the signed-in user to the browser's account server.
        String uid = waitFor(() -> stored("accounts.json")).getString("uid");
        // bindings.json may be missing or partial at first. Any exception counts as not yet bound,
        // and the match is on the uid read from accounts.json.
        waitFor(() -> {
            try {
                return JSON.parseArray(new String(Files.readAllBytes(new File(stub.store.getRoot(), "bindings.json").toPath()), "UTF-8"))
                        .stream().anyMatch(b -> uid.equals(((JSONObject) b).getString("user_id")));
            } catch (Exception e) {
                return false;
            }
        });

        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.a_2).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        UserMsgActivity profile = Robolectric.buildActivity(UserMsgActivity.class, intent).setup().get();
        // The profile shows the name the server gave the new account before any change.
        assertEquals("user1234", profile.nickNameView.getText().toString());

        profile.findViewById(UacResources.IdRes.rl_nick_name).performClick();
        // The nickname row opens an AlertDialog whose view is the EditText; ShadowDialog gives the
        // latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Alice");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename is asynchronous. The view's text is awaited first, and only then are the
        // stored account and the local name checked.
        waitFor(() -> "Alice".equals(profile.nickNameView.getText().toString()));
        assertEquals("Alice", waitFor(() -> stored("accounts.json")).getString("nickName"));
        assertEquals("Alice", LocalStorage.getUserName(app));

        profile.findViewById(UacResources.IdRes.btn_user_msg_logout).performClick();
        // The local state is checked right away, without waiting: the screen finishes, the client
        // reports signed out and the local name is emptied.
        assertTrue(profile.isFinishing());
        assertFalse(UacClient.getInstance().isLoggedIn(app));
        assertEquals("", LocalStorage.getUserName(app));
        // The server has ended the session (and nothing is left in flight when the test ends).
        waitFor(() -> stored("accounts.json") != null && stored("accounts.json").getJSONArray("sessions").isEmpty());
    }

    @Test
    public void aPasswordTheServerRefusesKeepsTheUserOutAndASignedInUserBindsAnotherPhone() throws Exception {
        // Built without an intent, so the screen is in plain sign-in mode.
        LoginOrBindActivity login = Robolectric.buildActivity(LoginOrBindActivity.class).setup().get();
        login.phoneInput.setText("13800001234");
        login.pwdInput.setText("wrong");
        login.findViewById(UacResources.IdRes.btn_login_by_account).performClick();
        // The refusal shows only as the toast, so the wait is on the toast's text.
        waitFor(() -> app.getString(UacResources.StringRes.uac_tips_error_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing() || UacClient.getInstance().isLoggedIn(app));

        // Then a real sign-in, so that the profile's phone row can start the binding flow.
        enterPhoneAndCode(new Intent(), "13800001234");
        UserMsgActivity profile = Robolectric.buildActivity(UserMsgActivity.class).setup().get();
        profile.findViewById(UacResources.IdRes.rl_phone).performClick();
        Intent bind = shadowOf(profile).getNextStartedActivity();
        // Binding uses the same screen with isBindPhone set. Entering the second phone there
        // replaces the account's phone on the server.
        assertTrue(bind.getBooleanExtra("isBindPhone", false));
        enterPhoneAndCode(bind, "13900005678");
        assertEquals("13900005678", waitFor(() -> stored("accounts.json")).getString("phone"));
    }

    /** Signed in by phone: the profile as the personal center opens it. */
    private UserMsgActivity signedInProfile() throws Exception {
        enterPhoneAndCode(new Intent(), "13800001234");
        // The profile is built from the intent the personal center's click started, so it gets the
        // same extras as when the app opens it.
        Robolectric.buildActivity(PersonalCenterActivity.class).setup().get().findViewById(R.id.a_2).performClick();
        return Robolectric.buildActivity(UserMsgActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPickedImageIsUploadedAndShownAsTheAvatar() throws Exception {
        UserMsgActivity profile = signedInProfile();
        profile.findViewById(UacResources.IdRes.rl_header).performClick();
        // The avatar row asks for an image through startActivityForResult; this recorded request
        // is answered twice below.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A picked file that is gone: the upload's own error, nothing sent.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(stub.store.getRoot(), "gone.png"))));
        assertEquals(app.getString(UacResources.StringRes.uac_tips_error_upload_failed), ShadowToast.getTextOfLatestToast());
        // No download folder means the server kept no upload.
        assertFalse(new File(stub.store.getRoot(), "download").exists());

        File photo = stub.store.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4×4 PNG gives the upload valid image bytes to compare later with the copy the
            // server keeps.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Optional turns a missing file or a missing field into null, so waitFor keeps polling
        // until avatarUrl is set.
        String url = waitFor(() -> Optional.ofNullable(stored("accounts.json")).map(a -> a.getString("avatarUrl")).orElse(null));
        // The server keeps the upload under download/, named after the URL's last path segment,
        // and its bytes must equal the picked file's.
        File held = new File(stub.store.getRoot(), "download/" + Uri.parse(url).getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(held.toPath()));
        // The avatar is loaded asynchronously; a BitmapDrawable means the image was decoded and
        // set.
        waitFor(() -> profile.headerView.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theDevicesRowListsTheDeviceThatSignedIn() throws Exception {
        UserMsgActivity profile = signedInProfile();
        profile.findViewById(UacResources.IdRes.rl_devices).performClick();
        // The dialog shows once the device list has been fetched, so the wait returns the list
        // view as soon as the latest dialog holds it.
        ListView list = waitFor(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(UacResources.IdRes.list_view_dev));
        // One entry, since only this test device has signed in.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row must show Build.MODEL, and "Android" followed by Build.VERSION.RELEASE, taken
        // from the running device.
        assertEquals(Build.MODEL, ((TextView) row.findViewById(UacResources.IdRes.tv_phone_name)).getText().toString());
        assertEquals("Android " + Build.VERSION.RELEASE, ((TextView) row.findViewById(UacResources.IdRes.tv_phone_os_name)).getText().toString());
    }

    @Test
    public void theWechatButtonAsksWechatWhoseAnswerSignsIn() throws Exception {
        Robolectric.buildActivity(BottomMenuActivity.class).setup().get().findViewById(R.id.ub).performClick();
        LoginOrBindActivity login = Robolectric.buildActivity(LoginOrBindActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The real SDK on a device without WeChat: the install tip.
        login.findViewById(UacResources.IdRes.btn_wx_login).performClick();
        assertEquals(app.getString(UacResources.StringRes.uac_tips_error_wx_not_install), ShadowToast.getTextOfLatestToast());
        List<Object> sent = new ArrayList<>();
        // The same recording proxy as for sharing: boolean methods answer true, so the screen goes
        // on to send the auth request.
        login.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add(args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                });
        login.findViewById(UacResources.IdRes.btn_wx_login).performClick();
        // Only the first recorded request is checked, and it must be a SendAuth.Req asking for the
        // user-info scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        // WeChat's answer, to <package>.wxapi.WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        Bundle answer = new Bundle();
        // toBundle writes the response into extras in the form the SDK reads back on the receiving
        // side.
        resp.toBundle(answer);
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity").putExtras(answer);
        // The reply can reach only an activity declared under the package name with that class
        // name; resolveActivity proves the manifest declares it.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // The entry activity hands the code on and finishes. The sign-in screen opened earlier
        // must also be finishing and signed in.
        waitFor(entry::isFinishing);
        assertEquals(app.getString(UacResources.StringRes.uac_tips_login_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing() && UacClient.getInstance().isLoggedIn(app));
        // The server records the third-party sign-in as "weixin:" followed by the code it
        // received.
        assertEquals("weixin:wx-code-1", waitFor(() -> stored("accounts.json")).getString("thirdInfo"));
    }
}
