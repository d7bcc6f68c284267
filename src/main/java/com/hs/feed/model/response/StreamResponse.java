/*
 * Carries a BCNews list with req_id, exp_ids, ret and msg; toString serialises everything, the
 * news list included, to JSON through Gson.
 */
package com.hs.feed.model.response;

import com.hs.feed.model.entity.BCNews;

import com.google.gson.Gson;

import java.util.List;

public class StreamResponse {
    public String req_id;
    public String exp_ids;
    public String ret;
    public String msg;
    public List<BCNews> data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
