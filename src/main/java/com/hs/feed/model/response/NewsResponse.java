package com.hs.feed.model.response;

import com.hs.feed.model.entity.NewsData;
import com.hs.feed.model.entity.TipEntity;

import com.google.gson.Gson;

import java.util.List;

public class NewsResponse {
    public String message;
    public int feed_flag;
    public int total_number;
    public int show_et_status;
    public int login_status;
    public String post_content_hint;
    public int action_to_last_stick;
    public boolean has_more;
    public List<NewsData> data;
    public boolean has_more_to_refresh;
    public TipEntity tips;

    @Override
    public String toString() {
        // The text form is built by Gson from the whole object rather than by listing fields, so
        // new fields appear without changes here.
        return new Gson().toJson(this);
    }
}
