/*
 * Report tracking parameters that add an optional action type, result and reason to the parent
 * map.
 */
package com.zalnenor.tracker;

import android.text.TextUtils;

import java.util.HashMap;

public class EventReportParam extends AdParam {
	public String result; // 广告上报结果
	public String reason; // 失败原因
	public String act_type; // 区别广告页面操作

	@Override
	public HashMap<String, Object> generateMap() {
		HashMap<String, Object> map = super.generateMap();
		// act_type is omitted entirely when null or empty, so receivers see no key rather than "".
		if (!TextUtils.isEmpty(act_type)) {
			map.put("act_type", act_type);
		}

		map.put("result", result);
		// result may be stored as null; reason is defaulted to "".
		map.put("reason", reason == null ? "" : reason);
		return map;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("EventReportParam").append('{');
		// Follows the same rule as the map, printing act_type only when non-empty.
		if (!TextUtils.isEmpty(act_type))
			sb.append("act_type").append("='").append(act_type).append('\'');
		sb.append("result").append("='").append(result).append('\'');
		sb.append("reason").append("='").append(reason).append('\'');
		sb.append(", ").append(super.toString()).append('}');
		return sb.toString();
	}

}
