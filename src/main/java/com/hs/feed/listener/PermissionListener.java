/*
 * Callback for a permission request: either granted, or denied with the denied permissions.
 */
package com.hs.feed.listener;

import java.util.List;

public interface PermissionListener {
    void onGranted();
    void onDenied(List<String> deniedList);
}
