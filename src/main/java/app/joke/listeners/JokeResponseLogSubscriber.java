/*
 * Observes a CommonResponse request for JokeAdapter and only writes debug lines under the LL tag.
 * The response is logged through toString, errors are logged without their throwable, and the
 * Disposable is ignored, so the request cannot be disposed from here.
 */
package app.joke.listeners;

import com.bc.datalayer.model.CommonResponse;
import com.lornelio.browser.joke.adapter.JokeAdapter;

import app.common.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class JokeResponseLogSubscriber implements Observer<CommonResponse> {
    public final JokeAdapter jokeAdapter;

    public JokeResponseLogSubscriber(JokeAdapter adapter) {
        jokeAdapter = adapter;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(CommonResponse commonResponse) {
        Logger.debug(new Object[]{"LL", "onNext:" + commonResponse.toString()});
    }

    @Override
    public void onError(Throwable e) {
        Logger.debug(new Object[]{"LL", "onError"});
    }

    @Override
    public void onComplete() {
        Logger.debug(new Object[]{"LL", "onComplete"});
    }
}
