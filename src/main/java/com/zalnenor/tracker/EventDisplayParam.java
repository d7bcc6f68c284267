/*
 * Display tracking parameters that add result and reason to the parent map.
 */
package com.zalnenor.tracker;

import java.util.HashMap;

public class EventDisplayParam extends AdParam {

	public String result;
	public String reason;

	@Override
	public HashMap<String, Object> generateMap() {
		HashMap<String, Object> map = super.generateMap();
		// result is stored as-is and may be null; a null reason is sent as "".
		map.put("result", result);
		map.put("reason", reason == null ? "" : reason);
		return map;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("EventDisplayParam").append('{').append("result").append("='").append(result).append('\'').append("reason").append("='").append(reason).append('\'').append(", ").append(super.toString()).append('}');
		return sb.toString();
	}
}
