package app.joke.detail;

import com.bc.datalayer.model.CommonResponse;
import com.lornelio.browser.joke.JokeDetailsActivity;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Every callback only passes tag "LL" and a fixed label to LogUtils.d. The subscription handle from
 * onSubscribe is not kept.
 */
public class CommonResponseDebugObserver implements Observer<CommonResponse> {
    public final JokeDetailsActivity activity;

    public CommonResponseDebugObserver(JokeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override public void onSubscribe(Disposable d) {

    }

    @Override public void onNext(CommonResponse baseResponse) {
        // toString is called directly, so a null response would throw here.
        LogUtils.d("LL", "onNext:" + baseResponse.toString());
    }

    @Override public void onError(Throwable e) {
        LogUtils.d("LL", "onError");

    }

    @Override public void onComplete() {
        LogUtils.d("LL", "onComplete");

    }
}
