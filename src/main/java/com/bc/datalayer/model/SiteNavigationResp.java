/*
 * Wraps a list of site navigation entries in CommonResponse. Fields whose names equal their keys
 * bind under Gson without @SerializedName, while link_url and icon differ from the field names, so
 * they carry both annotations. resourcesId and resourceName have no declared key.
 */
package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 网址导航的数据
 */
public class SiteNavigationResp extends CommonResponse<List<SiteNavigationResp.SiteNavigation>> {
	public static class SiteNavigation {
		@JSONField(name = "id")
		public int id;

		@JSONField(name = "type")
		public int type;

		@JSONField(name = "name")
		public String name;

		@JSONField(name = "link_url")
		@SerializedName("link_url")
		public String linkUrl;

		@JSONField(name = "icon")
		@SerializedName("icon")
		public String iconUrl;

		public int resourcesId;
		public String resourceName;

		public SiteNavigation(String iconUrl, String name, String linkUrl) {
			this.name = name;
			this.linkUrl = linkUrl;
			this.iconUrl = iconUrl;
		}

		/**
		 * Fills resourcesId in place of iconUrl; the other constructors leave it 0.
		 */
		public SiteNavigation(int resourcesId, String name, String linkUrl) {
			this.name = name;
			this.linkUrl = linkUrl;
			this.resourcesId = resourcesId;
		}

		public SiteNavigation() {
		}
	}
}
