/*
 * Logs each stage of a CommonResponse request for JokeAdapter under the LL tag and does nothing
 * else: onNext prints the response's toString, onError records only that an error happened, and
 * the Disposable is dropped.
 */
package app.joke.listeners;

import com.bc.datalayer.model.CommonResponse;
import com.lornelio.browser.joke.adapter.JokeAdapter;

import app.common.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class JokeResponseSubscriber implements Observer<CommonResponse> {
    public final JokeAdapter jokeAdapter;

    public JokeResponseSubscriber(JokeAdapter adapter) {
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
