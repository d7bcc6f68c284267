/*
 * Receives ChannelApi's selected and unselected lists: onGetChannelLocal for stored data,
 * onGetChannelNet for server data.
 */
package com.hs.feed.api;

import com.hs.feed.model.entity.Channel;

import java.util.List;

public interface ChannelListener {

    void onGetChannelNet(List<Channel> channelList, List<Channel> unSelectedChannel);

    void onGetChannelLocal(List<Channel> channelList, List<Channel> unSelectedChannel);

}
