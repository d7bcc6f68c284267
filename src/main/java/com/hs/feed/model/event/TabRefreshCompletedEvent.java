package com.hs.feed.model.event;

/**
 * tab reffresh刷新完成
 */
public class TabRefreshCompletedEvent {
}
