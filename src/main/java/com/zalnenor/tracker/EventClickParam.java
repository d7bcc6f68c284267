/*
 * Click tracking parameters that add the click position and a creative-click flag to the parent
 * map.
 */
package com.zalnenor.tracker;

import java.util.HashMap;

public class EventClickParam extends AdParam {
	public String click_pos;
	// 编码上是否属于点击有效,不一定是广告创意是否收到
	public boolean isCreativeClicked = false;

	@Override
	public HashMap<String, Object> generateMap() {
		HashMap<String, Object> map = super.generateMap();
		// A null position is sent as "".
		map.put("click_pos", click_pos == null ? "" : click_pos);
		// The flag is stored as a Boolean object, not a string, under a key that differs from the
		// field name.
		map.put("isCreativeClick", isCreativeClicked);
		return map;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("EventClickParam").append('{').append("click_pos").append("='").append(click_pos).append('\'').append(", ").append(super.toString()).append('}');
		return sb.toString();
	}
}
