package com.bc.mediation.cache;

import java.util.Collections;
import java.util.Map;

/**
 * Response holder. The materials and groups setters wrap their map read-only, but setUnits stores
 * the caller's map as it is.
 */
public class AdResponse2 {

    /**
     * Backing field for setStatus and getStatus; it holds the status value, not a unit count.
     */
    public int units;

    public String requestId;

    public Map<String, Material> materials = Collections.emptyMap();
    public Map<Integer, AdGroup> groups = Collections.emptyMap();
    public Map<String, AdUnit> units2 = Collections.emptyMap();


    /**
     * Returns null on any exception, including when setUnits was given null.
     */
    public AdUnit getUnit(String unitId) {
        try {
            return units2.get(unitId);
        } catch (Exception e) {

        }
        return null;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setStatus(int status) {
        this.units = status;
    }

    public void setMaterials(Map<String, Material> materials) {
        this.materials = Collections.unmodifiableMap(materials);
    }

    /**
     * The id must parse as an int; "12" looks up key 12, while null or "g12" returns null.
     */
    public AdGroup getGroup(String groupId) {
        try {
            return groups.get(Integer.parseInt(groupId));
        } catch (Exception e) {

        }
        return null;
    }

    public Map<String, Material> getMaterials() {
        return materials;
    }

    public void setGroups(Map<Integer, AdGroup> groups) {
        this.groups = Collections.unmodifiableMap(groups);
    }

    public int getStatus() {
        return units;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUnits(Map<String, AdUnit> units) {
        units2 = units;
    }
}
