/*
 * Drops every view id it is given, unlike MoPub's ViewBinder, which keeps each id for its
 * renderer.
 */
package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK: the view ids a renderer fills; they carry nothing here.
 */
public class ViewBinder {

    public static class Builder {

        public Builder(int layoutId) {
        }

        public Builder titleId(int titleId) {
            return this;
        }

        public Builder textId(int textId) {
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            return this;
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
