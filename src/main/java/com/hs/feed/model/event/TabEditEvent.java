/*
 * Carries two channel lists, selects and unselects, plus a current Channel. The lists are stored
 * by reference, so changes made to them after setting are seen by anyone reading the event.
 */
package com.hs.feed.model.event;

import com.hs.feed.model.entity.Channel;

import java.util.List;

public class TabEditEvent {

    public List<Channel> selects;
    public List<Channel> unselects;
    public Channel current;

    public Channel getCurrent() {
        return current;
    }

    public List<Channel> getSelects() {
        return selects;
    }

    public List<Channel> getUnselects() {
        return unselects;
    }

    public void setCurrent(Channel current) {
        this.current = current;
    }

    public void setSelects(List<Channel> selects) {
        this.selects = selects;
    }

    public void setUnselects(List<Channel> unselects) {
        this.unselects = unselects;
    }
}
