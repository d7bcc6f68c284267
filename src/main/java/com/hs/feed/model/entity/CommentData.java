/*
 * Wraps a single Comment in its comment field, matching a nested comment object.
 */
package com.hs.feed.model.entity;

public class CommentData {

    public Comment comment;
}
