/*
 * Wraps one int event code, meant to match a constant in EventType.
 */
package com.hs.feed.model.event;

public class CommonEvent {

    public interface EventType {
        int IMAGE_LOAD_FINISH = 0;
    }

    public int mEvent;

    public CommonEvent(int event){
        this.mEvent = event;
    }

    public int getEvent() {
        return mEvent;
    }

}
