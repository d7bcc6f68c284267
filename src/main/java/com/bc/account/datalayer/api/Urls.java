package com.bc.account.datalayer.api;

/**
 * Settings of the account server. APPID and GOOGLE_CLIENT_ID are set by AccountSdk.init from the
 * manifest meta-data. Guess: the real host is not in the tree, so HOST is a placeholder; with the
 * stub.server setting it points at the stand-in server.
 */
public class Urls {

  public static String APPID = "";

  public static String GOOGLE_CLIENT_ID = "";

  public static final String HOST = "https://account.example/";

  public static String getHost() {
    return com.bc.datalayer.api.Urls.toStubServer(HOST);
  }
}
