package com.bc.loader.view;

import android.content.Context;

/**
 * Base of the loader's ads (splash, banner, native): the Context and the ad position id, which its
 * Builder takes and copies into the ad in build(adView). Written from its subclasses.
 */
public abstract class AdView {

    public Context mContext;
    public String mPosId;

    public AdView(Context context) {
        this.mContext = context;
    }

    public abstract static class Builder {
        public Context context;
        public String posId;

        public Builder(Context context) {
            this.context = context;
        }

        public void setPosId(String posId) {
            this.posId = posId;
        }

        public void build(AdView adView) {
            adView.mPosId = posId;
        }
    }
}
