package com.bc.account.listener;

import com.bc.account.datalayer.model.UserInfo;

/**
 * SignInCallback with empty bodies, for callers that override only the events they need; onCancel
 * is the user backing out of the provider's sign-in.
 */
public class SimpleSignInCallbackImp implements SignInCallback {

    @Override
    public void onSuccess(UserInfo userInfo) {
    }

    @Override
    public void onLogout() {
    }

    public void onCancel() {
    }
}
