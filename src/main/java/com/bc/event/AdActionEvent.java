package com.bc.event;

/**
 * An AdEvent2 for a user action on the ad (the try-play view's taps and states). Written from its
 * caller, which uses it only as an AdEvent2.
 */
public class AdActionEvent extends AdEvent2 {
}
