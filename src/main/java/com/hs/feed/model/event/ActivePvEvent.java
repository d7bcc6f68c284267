package com.hs.feed.model.event;

/**
 * 活跃度上报
 */
public class ActivePvEvent {
}
