/*
 * Download tracking parameters that add result and reason to the parent map.
 */
package com.zalnenor.tracker;

import java.util.HashMap;

public class EventDownLoadParam extends AdParam {
	public String result;
	public String reason;

	@Override
	public HashMap<String, Object> generateMap() {
		HashMap<String, Object> map = super.generateMap();
		// Neither value is defaulted, so either may be stored as a null value.
		map.put("result", result);
		map.put("reason", reason);
		return map;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("EventDownLoadParam").append('{');
		sb.append("result").append("='").append(result).append('\'');
		sb.append(", ").append("reason").append("='").append(reason).append('\'');
		sb.append(", ").append(super.toString()).append('}');
		return sb.toString();
	}
}
