/*
 * Presenter base that takes the API service from the ApiRetrofit singleton and holds the view;
 * detachView nulls the view and clears every subscription added through the inherited add.
 */
package com.hs.feed.base;

import com.hs.feed.remote.ApiRetrofit;
import com.hs.feed.remote.ApiService;

public abstract class BasePresenter<V> extends BaseDisposable{
    public V mView;
    public ApiService mApiService;
    public BasePresenter(V view){
         mApiService =  ApiRetrofit.getInstance().getApiService();

        attachView(view);
    }

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
        clear();
    }

}
