/*
 * Build constants for the account module; debugEnabled comes from parsing a string, so it is true
 * as written.
 */
package app.uac;

public final class AppConfig {
  public static final String applicationId = "com.example.uac";
  public static final String flavor = "";
  public static final String buildType = "debug";
  public static final int versionCode = 190711;
  public static final String versionName = "v1.19.7.11_20.19";
  public static final boolean debugEnabled = Boolean.parseBoolean("true");
}
