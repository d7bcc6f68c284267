/*
 * Carries one ad response: a status, a request id, and maps of materials, groups and units that
 * getUnit and getGroup look up, returning null when nothing matches.
 */
package com.bc.mediation.cache;

import java.util.Collections;
import java.util.Map;

public class AdResponse2 {

    /**
     * Backing field for setStatus and getStatus.
     */
    public int status;

    public String requestId;

    /**
     * Each map starts empty, so lookups return null before the setters run.
     */
    public Map<String, Material> materials = Collections.emptyMap();
    public Map<Integer, AdGroup> groups = Collections.emptyMap();
    public Map<String, AdUnit> units = Collections.emptyMap();


    public AdUnit getUnit(String unitId) {
        try {
            return units.get(unitId);
        } catch (Exception e) {

        }
        return null;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMaterials(Map<String, Material> materials) {
        this.materials = Collections.unmodifiableMap(materials);
    }

    public AdGroup getGroup(String groupId) {
        try {
            // A groupId that is not a decimal integer, such as "abc" or null, makes parseInt
            // throw, and the catch turns that into a null result, the same as an unknown id.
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
        return status;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUnits(Map<String, AdUnit> units) {
        this.units = units;
    }
}
