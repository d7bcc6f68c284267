/*
 * Holds a channel list and a language string; toString prints only the list size, or nothing when
 * the list is null.
 */
package com.hs.feed.model.response;

import java.util.List;

public class ConfigData {

    public List<ChannelData> channels;
    public String language;

    @Override
    public String toString() {
        return "ConfigData{" +
                "channels size =" + (channels != null ? channels.size() : "") +
                ", language='" + language + '\'' +
                '}';
    }
}
