/*
 * Forwards feed reporting calls to the BCNewsReportHelper singleton. Each method fixes the event
 * name and extra arguments, so callers pass only the item, channel, position or PvEvent.
 */
package com.hs.feed.api;

import com.hs.feed.model.entity.BCNews;
import com.hs.feed.ui.PvEvent;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.MemUtils;

public class DotApi {

    public void setFeedEventListener(OnFeedEventListener feedEventListener){
        BCNewsReportHelper.getInstance().setFeedEventListener(feedEventListener);
    }


    public void reportActPvTabReselected(String channelKey) {
        BCNewsReportHelper.getInstance().onTabReselected(channelKey);
    }

    public void reportActPvTabSelected(String channelKey) {
        BCNewsReportHelper.getInstance().onTabSelected(channelKey);
    }

    /**
     * Slide events pass an empty position and carry their data in the PvEvent. The retry calls
     * below pass a position and a null PvEvent instead.
     */
    public void reportActPvSlideContent(PvEvent pvEvent) {
        BCNewsReportHelper.getInstance().reportActivePv("slide_content", "", pvEvent);
    }

    public void reportActPvRetryAsne(String position) {
        BCNewsReportHelper.getInstance().reportActivePv("retry_asne", position, null);
    }

    public void reportActPvRetryAsde(String position) {
        BCNewsReportHelper.getInstance().reportActivePv("retry_asde", position, null);
    }

    public void reportActPvSlideTab(PvEvent pvEvent) {
        BCNewsReportHelper.getInstance().reportActivePv("slide_tab", "", pvEvent);
    }

    public void reportAdShowValid(BCNews item, String channelId) {
        BCNewsReportHelper.getInstance().reportAdShowValid(item, channelId);
    }

    /**
     * Passes false as the third argument to reportShowNotValid.
     */
    public void reportShowNotValid(BCNews item, String pos) {
        BCNewsReportHelper.getInstance().reportShowNotValid(item, pos,false);
    }

    public void reportShowValid(BCNews item, String channelId) {
        BCNewsReportHelper.getInstance().reportShowValid(item, channelId);
    }

    /**
     * Sends action code "12" with MemUtils.getExp_ids(), the channel id and 0L, leaving the other
     * string fields empty.
     */
    public void reportTabChange(String channelId) {
        BCNewsReportHelper.getInstance().reportAction("12", "", "", MemUtils.getExp_ids(), "", channelId, 0L);
    }

}
