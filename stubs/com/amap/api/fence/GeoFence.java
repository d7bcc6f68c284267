package com.amap.api.fence;

/**
 * Stand-in for the outside AMap geo-fence SDK (not served by the registry): one fence, known by
 * the custom id it was added under (app.geofence.GeoFenceManager names only the type).
 */
public class GeoFence {

    private String customId;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
