/*
 * Data holder for one comment: creation time, text, author name and avatar URL, and digg count.
 */
package com.hs.feed.model.entity;

public class Comment {
    public long create_time;
    public String text;
    public String user_name;
    public String user_profile_image_url;
    public int digg_count;

}
