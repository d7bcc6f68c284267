/*
 * Handles the reply to the bind request from AccountSession.requestBind, holding the photo URL,
 * display name and uid captured when the request was made. On errno 0 it saves their concatenation
 * and a true bind flag in SPUtils, the values updateBindIfChanged later compares against, and
 * reports success through the session's BindCallback. A nonzero errno or a stream error leads to
 * onBindFailed when a callback is set.
 */
package app.user;

import android.content.Intent;

import com.bc.datalayer.model.CommonResponse;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginObserver implements Observer<CommonResponse> {
    public final AccountSession owner;
    public final String photoUrl;
    public final String displayName;
    public final String uid;

    public LoginObserver(AccountSession owner, String photoUrl, String displayName, String uid) {
        this.owner = owner;
        this.photoUrl = photoUrl;
        this.displayName = displayName;
        this.uid = uid;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(CommonResponse commonResponse) {
        LogUtils.d(new Object[]{"acct", "onNext"});
        if (commonResponse.errno == 0) {
            // Concatenated in the same order updateBindIfChanged builds its string, so a later
            // call with unchanged info skips the request.
            String userInfo = photoUrl + displayName + uid;
            SPUtils.getInstance().put(AccountSession.USER_INFO_KEY, userInfo);
            SPUtils.getInstance().put(AccountSession.BIND_KEY, true);
            // The bookmark broadcast is sent only if a login callback has already marked the
            // session as logged in.
            if (AccountSession.isLoggedIn(owner)) {
                AccountSession.getContext(owner).sendBroadcast(new Intent("com.lornelio.browser.bookmark"));
            }
            if (AccountSession.getBindCallback(owner) != null) {
                AccountSession.getBindCallback(owner).onBindSucceeded();
            }
        } else {
            if (AccountSession.getBindCallback(owner) != null) {
                // On a nonzero errno the bind flag is reset only when a callback is registered.
                SPUtils.getInstance().put(AccountSession.BIND_KEY, false);
                AccountSession.getBindCallback(owner).onBindFailed();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.d(new Object[]{"acct", "onError"});
        // Unlike a nonzero errno, an error resets the bind flag whether or not a callback is set;
        // USER_INFO_KEY is left as it is.
        SPUtils.getInstance().put(AccountSession.BIND_KEY, false);
        if (AccountSession.getBindCallback(owner) != null) {
            AccountSession.getBindCallback(owner).onBindFailed();
        }
    }

    @Override
    public void onComplete() {
        LogUtils.d(new Object[]{"acct", "onComplete"});
    }
}
