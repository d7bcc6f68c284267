package com.bc.event;

import com.bc.loader.AdInfo;

/**
 * An ad event's subject for EventTracker.track: the ad it concerns (may be null). Written from its
 * callers (the download notifications and the try-play view), which set only adInfo.
 */
public class AdEvent2 {

    public AdInfo adInfo;
}
