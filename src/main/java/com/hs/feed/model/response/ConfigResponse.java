/*
 * Wraps ret, msg and a ConfigData payload; toString nests the payload's own toString, so channels
 * show only as a count.
 */
package com.hs.feed.model.response;

public class ConfigResponse {

    public String ret;
    public String msg;
    public ConfigData data;

    @Override
    public String toString() {
        return "ConfigResponse{" +
                "ret='" + ret + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
