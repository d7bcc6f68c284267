/*
 * Holds one ad group: a numeric id with a decimal string copy, a type, a cache flag, a common
 * number and units keyed by string. The state is public and is also reached through getters and
 * setters, and toString renders it as JSON-style text.
 */
package com.bc.mediation.cache;

import java.util.Collections;
import java.util.Map;

public class AdGroup {
    public int id;
    public String idStr;
    public String type;

    public boolean cacheEnable;

    public int commonNumber;

    public int getCommonNumber() {
        return commonNumber;
    }

    public void setCommonNumber(int commonNumber) {
        this.commonNumber = commonNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Starts as an empty immutable map, so getUnits returns an empty map rather than null before
     * setUnits runs.
     */
    public Map<String, AdUnit> units = Collections.emptyMap();

    public void setUnits(Map<String, AdUnit> units) {
        // Callers of getUnits get a read-only view, but changes the caller later makes to the
        // passed map still show through it.
        this.units = Collections.unmodifiableMap(units);
    }

    public void setCacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setId(int id) {
        this.id = id;
        // idStr is only updated here, so setId(42) gives idStr "42", while assigning the public id
        // field directly leaves idStr unchanged.
        this.idStr = String.valueOf(id);
    }

    public int getId() {
        return id;
    }

    public Map<String, AdUnit> getUnits() {
        return units;
    }

    public String getType() {
        return type;
    }

    public boolean isCacheEnable() {
        return cacheEnable;
    }

    @Override
    public String toString() {
        // Every scalar, including the int id and the boolean flag, is wrapped in quotes, and units
        // is appended with the map's own toString.
        return "{" + "\"id\":"
                + "\"" + id + "\""
                + ", \"id_str\":"
                + "\"" + idStr + '\"'
                + ", \"type\":"
                + "\"" + type + '\"'
                + ", \"cache_enable\":"
                + "\"" + cacheEnable + '"'
                + ", \"cmn\":"
                + "\"" + commonNumber + "\""
                + ", \"mplacements\":"
                + units
                + '}';
    }
}
