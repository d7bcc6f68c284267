/*
 * Declares the operations of a fence manager, with signatures only: adding keyword, round, circle,
 * district and polygon fences tagged with a customId, setting status, enabling by customId,
 * pausing, removing and listing fences, registering a FenceCallback, and returning a PendingIntent
 * for an action string.
 */
package app.geofence;

import android.app.PendingIntent;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.DPoint;

import java.util.List;

/**
 * 围栏管理器，用于围栏的创建、删除等操作
 */
public interface GeoFenceManager {
    void addFence(String customId, String keyword);
    void addRoundFence(DPoint centerPoint, float radius, String customId);
    void addCircleFence(String customId, String keyword, DPoint center, float radius, int minSdkVersion, String packages);
    void addDistrictFence(String customId, String keyword, String district, int minSdkVersion, String packages);
    void addPolygonFence(List<DPoint> boundary, String customId);
    void setFenceStatus(int status);
    boolean removeFence(GeoFence fence);
    void removeAllFences();
    void setCallback(FenceCallback callback);
    List<GeoFence> getFences();
    boolean isStarted();
    void setEnabled(String customId, boolean enable);
    void pause();
    void destroy();
    PendingIntent getPendingIntent(String action);
}
