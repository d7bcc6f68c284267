/*
 * App-detail request tracking parameters that add result, package name and reason to the parent
 * map.
 */
package com.zalnenor.tracker;

import java.util.HashMap;

public class EventRequestAppDetailParam extends AdParam {

	public String result;
	public String packageName;
	public String reason;

	@Override
	public HashMap<String, Object> generateMap() {
		HashMap<String, Object> map = super.generateMap();
		// result and package_name are stored as-is and may be null, while a null reason becomes
		// "".
		map.put("result", result);
		map.put("package_name", packageName);
		map.put("reason", reason == null ? "" : reason);
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("EventRequestAppDetailParam{");
		sb.append("result").append("='").append(result).append('\'');
		sb.append(", ").append("package_name").append("='").append(packageName).append('\'');
		sb.append(", ").append("reason").append("='").append(reason).append('\'');
		sb.append(", ").append(super.toString()).append('}');
		return sb.toString();
	}
}
