/*
 * Holds a single image URL string in a public field.
 */
package com.hs.feed.model.entity;

public class ImageUrl {

    public String url;
}
