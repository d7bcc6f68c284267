/*
 * Holds a native ad's title, body text, icon and image URLs and call-to-action label as final
 * fields. Builder setters each store one value and return the same builder so calls can be
 * chained, and build() copies the values into a new instance.
 */
package com.bc.mediation.sdk.bean;

import android.support.annotation.NonNull;

public class NativeAdInfo {
    public final String title;
    public final String text;
    public final String iconUrl;
    public final String imageUrl;
    public final String callToActionText;

    /**
     * Copies each builder field, so later changes to the builder do not affect this instance;
     * fields never set stay null and nothing is validated.
     */
    private NativeAdInfo(Builder builder) {
        this.title = builder.title;
        this.text = builder.text;
        this.iconUrl = builder.iconUrl;
        this.imageUrl = builder.imageUrl;
        this.callToActionText = builder.callToActionText;
    }

    /**
     * The fields are public, so they can also be assigned directly instead of through the chaining
     * setters.
     */
    public static final class Builder {
        public String title;
        public String text;
        public String iconUrl;
        public String imageUrl;
        public String callToActionText;

        @NonNull
        public final Builder title(String title) {
            this.title = title;
            return this;
        }

        @NonNull
        public final Builder text(String text) {
            this.text = text;
            return this;
        }

        @NonNull
        public final Builder iconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        @NonNull
        public final Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        @NonNull
        public final Builder callToActionText(String callToActionText) {
            this.callToActionText = callToActionText;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new NativeAdInfo holding the builder's
         * current values.
         */
        @NonNull
        public final NativeAdInfo build() {
            return new NativeAdInfo(this);
        }
    }
}
