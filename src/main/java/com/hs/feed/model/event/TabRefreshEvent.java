/*
 * Describes a tab refresh by channel code, a trigger string, the BottomBarItem involved and a
 * home-tab flag.
 */
package com.hs.feed.model.event;

import com.github.bottombarlayout.BottomBarItem;

public class TabRefreshEvent {

    public String channelCode;
    public String trigger;
    public BottomBarItem bottomBarItem;
    public boolean isHomeTab;

    public BottomBarItem getBottomBarItem() {
        return bottomBarItem;
    }

    public boolean isHomeTab() {
        return isHomeTab;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setBottomBarItem(BottomBarItem bottomBarItem) {
        this.bottomBarItem = bottomBarItem;
    }

    /**
     * The field is named isHomeTab, while its accessors are isHomeTab() and setHomeTab(),
     * following the usual bean pattern for booleans.
     */
    public void setHomeTab(boolean homeTab) {
        isHomeTab = homeTab;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
