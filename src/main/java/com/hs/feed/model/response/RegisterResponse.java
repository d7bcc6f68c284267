/*
 * Holds ret, msg, a string data field and request ids; toString renders the whole object as JSON
 * through Gson.
 */
package com.hs.feed.model.response;

import com.google.gson.Gson;

public class RegisterResponse {
    public String req_id;
    public String exp_ids;
    public String ret;
    public String msg;
    public String data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
