/*
 * Holds a code string and a content string as public fields.
 */
package com.hs.feed.model.entity;

public class NewsData {

    public String code;
    public String content;
}
