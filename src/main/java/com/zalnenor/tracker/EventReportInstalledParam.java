/*
 * Tracking parameters for a reported install, adding position ids, package name, a silent-install
 * flag and an interval to the parent map.
 */
package com.zalnenor.tracker;

import java.util.HashMap;

public class EventReportInstalledParam extends AdParam {
	public String ad_silent_i;
	public String adsense_posid;
	public String ad_posid;
	public String package_name;
	public long interval_time;

	@Override
	public HashMap<String, Object> generateMap() {
		HashMap<String, Object> map = super.generateMap();
		// Each string field is sent as "" when null, except ad_silent_i, which defaults to
		// "false".
		map.put("adsense_posid", adsense_posid == null ? "" : adsense_posid);
		map.put("ad_posid", ad_posid == null ? "" : ad_posid);
		map.put("packageName", package_name == null ? "" : package_name);
		map.put("ad_silent_i", ad_silent_i == null ? "false" : ad_silent_i);
		// The long is sent as a decimal string, e.g. 1500 gives "1500".
		map.put("interval_time", interval_time + "");
		return map;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Only the parent's text is included.
		sb.append("EventActionParam").append('{').append(super.toString()).append('}');
		return sb.toString();
	}
}
