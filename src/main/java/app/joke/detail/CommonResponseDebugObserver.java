package app.joke.detail;

import com.bc.datalayer.model.CommonResponse;
import com.lornelio.browser.joke.JokeDetailsActivity;

import f.e.a.b.Y;

import g.a.H;
import g.a.c.b_2;

/**
 * Every callback only passes tag "LL" and a fixed label to Y.d. The subscription handle from
 * onSubscribe is not kept.
 */
public class CommonResponseDebugObserver implements H<CommonResponse> {
    public final JokeDetailsActivity activity;

    public CommonResponseDebugObserver(JokeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override public void onSubscribe(b_2 d) {

    }

    @Override public void onNext(CommonResponse baseResponse) {
        // toString is called directly, so a null response would throw here.
        Y.d("LL", "onNext:" + baseResponse.toString());
    }

    @Override public void onError(Throwable e) {
        Y.d("LL", "onError");

    }

    @Override public void onComplete() {
        Y.d("LL", "onComplete");

    }
}
