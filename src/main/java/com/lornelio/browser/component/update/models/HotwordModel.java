/*
 * A versioned list of hotword entries that can be sent through an Android Parcel. Each entry holds
 * a keyword, link, label, weight, icon URL and description. HotwordModel writes its version and
 * then the typed item list. Each item writes its own six fields. Each Parcel constructor reads the
 * fields back in the same order they were written, so both sides must stay aligned. Nothing is
 * written ahead of them, because BaseModel contributes no data.
 */
package com.lornelio.browser.component.update.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.creators.HotwordModelCreator;
import app.parcel.creators.HotwordModelItemCreator;

import java.util.List;

public class HotwordModel extends BaseModel {

	public int version;

	public List<HotwordModelItem> items;

	public HotwordModel() {
	}

	public void setItems(List<HotwordModelItem> items) {
		this.items = items;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	
	public List<HotwordModelItem> getItems() {
		return items;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.version);
		// writeTypedList writes the element count and then calls each item's writeToParcel; a null
		// list is written as count -1.
		dest.writeTypedList(items);
	}

	/**
	 * Reads version before items, mirroring writeToParcel; swapping either side misreads every
	 * later value.
	 */
	public HotwordModel(Parcel in) {
		this.version = in.readInt();
		// Rebuilds each item through HotwordModelItem.CREATOR; a list written as null comes back
		// as null.
		this.items = in.createTypedArrayList(HotwordModelItem.CREATOR);
	}

	public static final Parcelable.Creator<HotwordModel> CREATOR = new HotwordModelCreator();

	public static class HotwordModelItem extends BaseModel {
		public String keyword;

		public String link;

		public String label;

		public int weight;

		public String iconUrl;

		public String description;

		public HotwordModelItem() {
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public void setWeight(int weight) {
			this.weight = weight;
		}
		public String getIconUrl() {
			return iconUrl;
		}

		public String getLabel() {
			return label;
		}

		public int getWeight() {
			return weight;
		}

		public String getKeyword() {
			return keyword;
		}

		public String getLink() {
			return link;
		}

		public String getDescription() {
			return description;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Field order keyword, link, label, weight, iconUrl, description must match the Parcel
			// constructor below, which reads them one for one.
			super.writeToParcel(dest, flags);
			dest.writeString(this.keyword);
			dest.writeString(this.link);
			dest.writeString(this.label);
			dest.writeInt(this.weight);
			dest.writeString(this.iconUrl);
			dest.writeString(this.description);
		}

		/**
		 * Each read consumes the next value, e.g. weight is the fourth item read and must be read
		 * as an int, because it was written with writeInt.
		 */
		public HotwordModelItem(Parcel in) {
			super();
			this.keyword = in.readString();
			this.link = in.readString();
			this.label = in.readString();
			this.weight = in.readInt();
			this.iconUrl = in.readString();
			this.description = in.readString();
		}

		public static final Parcelable.Creator<HotwordModelItem> CREATOR = new HotwordModelItemCreator();

	}
}
