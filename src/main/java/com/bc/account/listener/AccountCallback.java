package com.bc.account.listener;

/**
 * Result of an account server call (logout, profile update, avatar upload): onSuccessful when the
 * server accepts it, onFailed with the server's code when it refuses, onError when the call fails.
 */
public interface AccountCallback {

  void onSuccessful();

  void onFailed(String code);

  void onError(Throwable e);
}
