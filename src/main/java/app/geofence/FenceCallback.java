package app.geofence;

import com.amap.api.fence.GeoFence;

import java.util.List;

/**
 * Told when fences added through GeoFenceManager are created. Guess: the shape of AMap's
 * GeoFenceListener, which the manager wraps (the fences, an error code, 0 for success, and the
 * custom id they were added under).
 */
public interface FenceCallback {

    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
