package com.bc.account.exception;

/**
 * Thrown by AccountSdk.init when it is misused (no Application).
 */
public class AccountException extends Exception {

  public AccountException(String message) {
    super(message);
  }
}
