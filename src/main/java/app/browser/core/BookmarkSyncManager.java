package app.browser.core;

import android.content.Context;
import android.text.format.DateFormat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bc.datalayer.DataManager;
import com.bc.datalayer.Injection;
import com.bc.datalayer.model.BookMarkResp;
import com.bc.account.datalayer.model.UserInfo;
import com.lornelio.browser.model.RecordInfo;
import com.zalnenor.utils.MD5Utils;

import app.joke.helper.SpUtils;
import app.ui.dialog.ConfirmDialog;
import app.user.AccountSession;
import browser.store.BookmarkDao;
import browser.store.BrowserContract.BookmarksTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Bookmark sync for FavoriteFragment with the signed-in, bound account, through the browser
 * server's bookmark endpoints: check_bookmark_update tells the version of the account's bookmarks
 * on the server and the address they are read from (getBookMarks); when it differs from the
 * version synced last (BOOKMARK_VER), the server's bookmarks that are not here yet are added; then
 * bookmark_save sends this device's bookmarks and answers the new version. The version and the
 * time of the sync (BOOKMARK_SYNC_TIME, shown beside the nickname) are kept; the listener is told
 * true when the sync went through, false when it did not.
 * Guesses (the callers give no request format): calls are signed like the account binding,
 * sign = md5(bind_id + time + AccountSession.SIGN_SECRET), with the account's user id as bind_id;
 * answers carry {version, url} in result; bookmarks travel as JSON {title, url, folder}, folder
 * being the name of the top-level folder the bookmark is in ("" at the top level); bookmarks in
 * the private folder stay on the device; nothing is deleted by a sync.
 */
public class BookmarkSyncManager {

    /** Told how a sync ended; FavoriteFragment refreshes its user info line on success. */
    public interface SyncListener {
        void onSyncSuccess();

        void onSyncFailure();
    }

    public static final String KEY_SYNC_TIME = "BOOKMARK_SYNC_TIME";
    public static final String KEY_VERSION = "BOOKMARK_VER";

    public Context context;
    public ConfirmDialog.ActionCallback syncListener;

    public BookmarkSyncManager(Context context) {
        this.context = context;
    }

    public void setSyncListener(ConfirmDialog.ActionCallback listener) {
        syncListener = listener;
    }

    public void startSync() {
        UserInfo user = AccountSession.getInstance(context).getCurrentUserInfo();
        if (user == null) {
            finish(false);
            return;
        }
        final String bindId = user.userUid;
        Observable.fromCallable(() -> sync(bindId))
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean done) {
                        finish(done);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        finish(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void finish(boolean done) {
        if (syncListener != null) {
            syncListener.onAction(done);
        }
    }

    /** Runs the sync on the calling thread; true when it went through. */
    private boolean sync(String bindId) throws Exception {
        DataManager data = Injection.providerDataManager();
        String version = SpUtils.getString(context, KEY_VERSION, "");
        String time = String.valueOf(System.currentTimeMillis());
        BookMarkResp check = data.checkBookMark(bindId, sign(bindId, time), version, time).blockingFirst();
        if (check.errno != 0) {
            return false;
        }
        Map<?, ?> state = (Map<?, ?>) check.result;
        if (state != null && state.get("url") != null && !version.equals(versionOf(state))) {
            ResponseBody body = data.getBookMarks(String.valueOf(state.get("url"))).execute().body();
            JSONObject answer = body != null ? JSON.parseObject(body.string()) : null;
            if (answer == null || answer.getIntValue("errno") != 0) {
                return false;
            }
            addMissing(answer.getJSONArray("result"));
        }

        time = String.valueOf(System.currentTimeMillis());
        RequestBody upload = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON.toJSONString(localBookmarks()));
        BookMarkResp saved = data.syncBookMark(upload, bindId, sign(bindId, time), time).blockingFirst();
        if (saved.errno != 0 || saved.result == null) {
            return false;
        }
        SpUtils.putString(context, KEY_VERSION, versionOf((Map<?, ?>) saved.result));
        SpUtils.putString(context, KEY_SYNC_TIME,
                DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()).toString());
        return true;
    }

    private static String sign(String bindId, String time) {
        return MD5Utils.str(bindId + time + AccountSession.SIGN_SECRET);
    }

    /** Gson reads numbers as doubles: 3.0 is version "3". */
    private static String versionOf(Map<?, ?> state) {
        Object v = state.get("version");
        return v instanceof Number ? String.valueOf(((Number) v).longValue()) : String.valueOf(v);
    }

    /** This device's bookmarks outside the private folder, each with its top-level folder's name. */
    private JSONObject localBookmarks() {
        Map<Integer, RecordInfo> folders = new HashMap<>();
        for (RecordInfo folder : BookmarkDao.query(context, BookmarksTable.folderColumn + " = 1", null)) {
            folders.put(folder.getId(), folder);
        }
        JSONArray list = new JSONArray();
        for (RecordInfo bookmark : BookmarkDao.query(context, BookmarksTable.folderColumn + " = 0 AND "
                + BookmarksTable.privacyColumn + " = 0", null)) {
            RecordInfo top = folders.get(bookmark.getParent());
            while (top != null && folders.containsKey(top.getParent())) {
                top = folders.get(top.getParent());
            }
            if (top != null && top.getIsPrivacy() == RecordInfo.TYPE_IS_PRIVACY) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("title", bookmark.getTitle());
            item.put("url", bookmark.getUrl());
            item.put("folder", top != null ? top.getTitle() : "");
            list.add(item);
        }
        JSONObject body = new JSONObject();
        body.put("bookmarks", list);
        return body;
    }

    /** Adds the server's bookmarks that are not here yet, making their top-level folders first. */
    private void addMissing(List<Object> bookmarks) {
        if (bookmarks == null) {
            return;
        }
        for (Object o : bookmarks) {
            JSONObject item = (JSONObject) o;
            String folder = item.getString("folder");
            if (folder != null && !folder.isEmpty()) {
                BookmarkDao.insertFolder(context, new RecordInfo(folder, null, RecordInfo.TYPE_FOLDER));
            }
            BookmarkDao.save(context, item.getString("url"), item.getString("title"), folder, null, null, null, null);
        }
    }
}
