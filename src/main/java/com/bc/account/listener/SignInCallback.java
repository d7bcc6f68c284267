package com.bc.account.listener;

import com.bc.account.datalayer.model.UserInfo;

/**
 * Sign-in events passed on by IThirdPartySignInManager.registerCallback.
 */
public interface SignInCallback {

  void onSuccess(UserInfo userInfo);

  void onLogout();
}
