/*
 * Holds a list of CommentData plus has_more and total_number from the response.
 */
package com.hs.feed.model.response;

import com.hs.feed.model.entity.CommentData;

import java.util.List;

public class CommentResponse {

    public List<CommentData> data;
    public boolean has_more;
    public int total_number;
}
