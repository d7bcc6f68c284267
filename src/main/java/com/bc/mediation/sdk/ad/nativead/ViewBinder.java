package com.bc.mediation.sdk.ad.nativead;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Resource IDs that BcAdLayout.init uses to find the views showing each ad asset. Create it with
 * Builder.
 */
public class ViewBinder {
    /**
     * The layout resource to be used for rendering native ads.
     */
    public final int layoutId;

    /**
     * The resource ID of the title view.
     */
    public final int titleId;

    /**
     * The resource ID of the text view.
     */
    public final int textId;

    /**
     * The resource ID of the call to action button.
     */
    public final int callToActionId;


    /**
     * ID of the view that BcAdLayout casts to MediaView. The same name is used in the builder.
     */
    public final int mideaId;

    /**
     * ID of the view that BcAdLayout casts to IconView.
     */
    public final int iconId;

    /**
     * Maps extra keys to the resource IDs of the views that show them.
     */
    @NonNull
    public final Map<String, Integer> extras;

    private ViewBinder(@NonNull final Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;

        mideaId = builder.mideaId;
        iconId = builder.iconId;

        // The map is shared, not copied, so addExtra on the same builder after build also changes
        // this binder.
        extras = builder.extras;
    }

    /**
     * The builder for ViewBinder
     */
    public static final class Builder {
        public final int layoutId;

        /**
         * IDs that are never set stay 0.
         */
        public int titleId;


        public int textId;

        public int callToActionId;

        public int mideaId;

        public int iconId;

        @NonNull
        public Map<String, Integer> extras = Collections.emptyMap();

        /**
         * The constructor for ViewBinder
         *
         * @param layoutId The layout ID.
         */
        public Builder(final int layoutId) {
            this.layoutId = layoutId;
            this.extras = new HashMap<String, Integer>();
        }

        /**
         * Set the title id
         */
        @NonNull
        public final Builder titleId(final int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * Set the text id
         */
        @NonNull
        public final Builder textId(final int textId) {
            this.textId = textId;
            return this;
        }

        /**
         * Set the call to action button id
         */
        @NonNull
        public final Builder callToActionId(final int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        @NonNull
        public final Builder mideaId(final int mideaId) {
            this.mideaId = mideaId;
            return this;
        }

        @NonNull
        public final Builder iconId(final int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * set the map of extras and view ids
         */
        @NonNull
        public final Builder addExtras(final Map<String, Integer> resourceIds) {
            // This replaces rather than merges, so extras added earlier are dropped. The argument
            // is copied, so later changes to it are not seen. A null map throws.
            this.extras = new HashMap<String, Integer>(resourceIds);
            return this;
        }

        /**
         * Map a specific extra key to the corresponding value
         */
        @NonNull
        public final Builder addExtra(final String key, final int resourceId) {
            // Adding the same key again overwrites the earlier ID.
            this.extras.put(key, resourceId);
            return this;
        }

        /**
         * build the ViewBinder
         */
        @NonNull
        public final ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
