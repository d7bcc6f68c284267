/*
 * First step of a two-request feedback submission. A successful response with a non-empty user id
 * fills the shared request body with that id, the message and an empty problem type, then asks the
 * activity to send the feedback. Any other response or an error shows a failure toast and
 * dismisses the loading dialog. secondRequestStarted links onNext to onComplete so the dialog
 * stays open for the second request.
 */
package app.browser.listeners;

import android.text.TextUtils;

import com.bc.datalayer.model.FeedbackResp;
import com.lornelio.browser.activity.FeedbackActivity;
import com.lornelio.browser.feedback.FeedbackRequestBody;
import com.zalnenor.common.utils.ToastUtil;
import com.quqi.browser.R;

import io.reactivex.disposables.Disposable;

/**
 * Observer for feedback submission task
 */
public class FeedbackSubmitObserver implements io.reactivex.Observer<FeedbackResp> {
    public final FeedbackActivity activity;
    public final FeedbackRequestBody body;
    public final String message;
    /**
     * Starts false and is set only on onNext's success path. onComplete reads it.
     */
    private boolean secondRequestStarted;
    
    public FeedbackSubmitObserver(FeedbackActivity activity, 
            FeedbackRequestBody body, String message) {
        this.activity = activity;
        this.body = body;
        this.message = message;
    }
    
    @Override
    public void onSubscribe(Disposable d) {
        // No action
    }
    
    @Override
    public void onNext(FeedbackResp value) {
        // All three checks must hold: errno 0, a result object, and a uId that is neither null nor
        // empty. A response with errno 0 but an empty uId counts as failure.
        if (value.errno == 0 && value.result != null
                && !TextUtils.isEmpty(value.result.uId)) {
            // The body passed to the constructor is changed in place before it is sent again.
            body.setUid(value.result.uId);
            body.setFeedback(message);
            body.setProblem_type("");
            secondRequestStarted = true;
            FeedbackActivity.submitFeedbackStatic(activity, body);
        } else {
            ToastUtil.getInstance(activity).showSingletonToast(
                activity.getResources().getString(R.string.pi));
            
            if (FeedbackActivity.getLoadingDialog(activity) != null) {
                FeedbackActivity.getLoadingDialog(activity).dismiss();
            }
        }
    }
    
    @Override
    public void onError(Throwable e) {
        ToastUtil.getInstance(activity).showSingletonToast(
            activity.getResources().getString(R.string.pi));
        
        if (FeedbackActivity.getLoadingDialog(activity) != null) {
            FeedbackActivity.getLoadingDialog(activity).dismiss();
        }
    }
    
    @Override
    public void onComplete() {
        // The dialog stays open when onNext has started the second request.
        if (!secondRequestStarted && FeedbackActivity.getLoadingDialog(activity) != null) {
            FeedbackActivity.getLoadingDialog(activity).dismiss();
        }
    }
}
