/*
 * Receives location events; LocationHelper calls onLocationReceived with a successful fix and
 * onLocationFailed for every other result.
 */
package app.device2;

import com.amap.api.location.AMapLocation;

public interface LocationCallback {

    void onLocationRequested();
    void onLocationReceived(AMapLocation location);
    void onLocationFailed();

}
