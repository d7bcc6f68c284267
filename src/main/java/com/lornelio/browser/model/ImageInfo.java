package com.lornelio.browser.model;

/**
 * The result of saving an image: whether it was written, and where.
 */
public class ImageInfo {
    public boolean saveSuccess;
    public String saveAbsPath;
}
