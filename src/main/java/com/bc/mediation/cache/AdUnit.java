/*
 * Describes one ad unit as plain mutable fields: its placement, its priority and weight, its kind,
 * its duration, ratio and width, and the URLs for its click target, image and video. Each field is
 * public and also has a getter and a setter, so both routes read and write the same value.
 */
package com.bc.mediation.cache;

public class AdUnit {
    public String url;

    public String placementId;

    /**
     * No range check is made, so any int, including a negative one, is stored as given.
     */
    public int priority;

    public String type;

    public int weight;

    public String adId;

    /**
     * Kept as a raw int with no unit conversion or bound check.
     */
    public int duration;

    /**
     * Left unset it stays 0.0, just as the int fields stay 0 and the strings stay null.
     */
    public double ratio;

    public String clickUrl;

    public String imageUrl;

    public String videoUrl;


    public int width;

    public int getWidth() {
        return width;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdId() {
        return adId;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getPriority() {
        return priority;
    }

    public double getRatio() {
        return ratio;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWeight() {
        return weight;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
