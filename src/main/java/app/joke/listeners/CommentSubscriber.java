/*
 * Receives the result of a comment request through RxJava and only logs each stage under
 * CommentAdapter's tag; the response body is never read and errors are logged with their stack
 * trace, so a failed request changes nothing on screen.
 */
package app.joke.listeners;

import android.util.Log;

import com.bc.datalayer.model.CommonResponse;
import com.lornelio.browser.joke.adapter.CommentAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CommentSubscriber implements Observer<CommonResponse> {
    public final CommentAdapter commentAdapter;

    public CommentSubscriber(CommentAdapter adapter) {
        commentAdapter = adapter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.d(CommentAdapter.getTag(), "onSubscribe: ");
    }

    @Override
    public void onNext(CommonResponse commonResponse) {
        Log.d(CommentAdapter.getTag(), "onNext: ");
    }

    @Override
    public void onError(Throwable e) {
        Log.e(CommentAdapter.getTag(), "onError: ", e);
    }

    @Override
    public void onComplete() {
        Log.d(CommentAdapter.getTag(), "onComplete: ");
    }
}
