/*
 * Callback interface receiving an APK key string and an ad position id.
 */
package com.zalnenor.loader;

public interface AdApkListener {

    public void onApkDownloadProgress(String apkkey, String relAdpositionid);
}
