/*
 * Data holder for a user profile: id, name, description, avatar, verification details, follow
 * state and follower count.
 */
package com.hs.feed.model.entity;

public class UserEntity {

    public long user_id;
    public String name;
    public String description;
    public boolean follow;
    public String avatar_url;
    public boolean user_verified;
    public String verified_content;
    public String user_auth_info;
    public int follower_count;

}
