/*
 * Observer for a feedback submission answered with a CommonResponse. Errno 0 clears the content
 * field and shows a confirmation dialog. A non-zero errno or an error shows a failure toast. Each
 * of onNext, onError and onComplete dismisses the loading dialog when the activity has one.
 */
package app.browser.listeners;

import com.bc.datalayer.model.CommonResponse;
import com.lornelio.browser.activity.FeedbackActivity;
import com.zalnenor.common.utils.ToastUtil;
import com.quqi.browser.R;

import app.ui.dialog.ConfirmDialog;

import io.reactivex.disposables.Disposable;

/**
 * Observer for final feedback submission result
 */
public class FeedbackResultObserver implements io.reactivex.Observer<CommonResponse> {
    public final FeedbackActivity activity;
    
    public FeedbackResultObserver(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSubscribe(Disposable d) {
        // No action
    }
    
    @Override
    public void onNext(CommonResponse value) {
        // A non-zero errno and onError share string resource pi, so the user sees one failure
        // message for both.
        if (value.errno == 0) {
            FeedbackActivity.getContentEdit(activity).setText("");
            ConfirmDialog.show(activity, R.string.pk);
        } else {
            ToastUtil.getInstance(activity).showSingletonToast(
                activity.getResources().getString(R.string.pi));
        }
        
        if (FeedbackActivity.getLoadingDialog(activity) != null) {
            FeedbackActivity.getLoadingDialog(activity).dismiss();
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
    
    /**
     * Also reached after a successful onNext, so the dialog may already be dismissed. The null
     * check only covers a dialog that was never created.
     */
    @Override
    public void onComplete() {
        if (FeedbackActivity.getLoadingDialog(activity) != null) {
            FeedbackActivity.getLoadingDialog(activity).dismiss();
        }
    }
}
