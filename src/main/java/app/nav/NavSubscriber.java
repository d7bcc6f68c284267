package app.nav;

import android.util.Log;

import app.browser.base.util.CollectionUtil;

import com.bc.datalayer.model.SiteNavigationResp;
import com.lornelio.browser.nav.WebNavAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Puts the site navigation response into the adapter, or falls back to refreshLocalSites.
 */
public class NavSubscriber implements Observer<SiteNavigationResp> {
    public final WebNavAdapter adapter;

    public NavSubscriber(WebNavAdapter webNavAdapter) {
        this.adapter = webNavAdapter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Log.e("WebNavAdapter", "onSubscribe");
    }

    @Override
    public void onNext(SiteNavigationResp siteNavigationResp) {
        Log.e("WebNavAdapter", "onNext");
        // A non-zero errno or an empty result is handled the same way as onError.
        if (siteNavigationResp.errno == 0 && !CollectionUtil.isEmpty(siteNavigationResp.result)) {
            WebNavAdapter.setSites(adapter, siteNavigationResp.result);
            // The adapter is redrawn only when server sites were stored.
            adapter.notifyDataSetChanged();
        } else {
            WebNavAdapter.showLocalSites(adapter);
        }

    }

    @Override
    public void onError(Throwable throwable) {
        Log.e("WebNavAdapter", "onError:" + throwable.getMessage());
        WebNavAdapter.showLocalSites(adapter);
    }

    @Override
    public void onComplete() {
        Log.e("WebNavAdapter", "onComplete");
    }
}
