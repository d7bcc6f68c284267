/*
 * A named model that maps hosts to lists of pattern/substitution pairs, parcelled as three nested
 * levels. The model writes its name and then a typed list of HostItem. Each HostItem writes its
 * host and then a typed list of PatternSubs, and each PatternSubs writes two strings. The Parcel
 * constructors of the model and of HostItem catch any Exception (printing it) and any
 * OutOfMemoryError. When that happens, fields that were not yet read stay null.
 */
package com.lornelio.browser.component.update.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.creators.HostItemCreator;
import app.parcel.creators.PatternSubsCreator;
import app.parcel.creators.VideoPlayPageRegularModelCreator;

import java.util.List;

public class VideoPlayPageRegularModel extends BaseModel {

	public static final long VERSION = 1;
	public String name;
	public List<HostItem> hosts;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<HostItem> getHosts() {
		return hosts;
	}

	public void setHosts(List<HostItem> hosts) {
		this.hosts = hosts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeTypedList(hosts);
	}

	/**
	 * Reads name then hosts; if the host list read throws, name is already set and hosts stays
	 * null, with the error swallowed.
	 */
	public VideoPlayPageRegularModel(Parcel in) {
		try {
			this.name = in.readString();
			this.hosts = in.createTypedArrayList(HostItem.CREATOR);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {

		}
	}

	public static final Parcelable.Creator<VideoPlayPageRegularModel> CREATOR = new VideoPlayPageRegularModelCreator();

	public VideoPlayPageRegularModel() {
		super();
	}

	/**
	 * Declares only a Parcel constructor, so in this code a HostItem is obtained by unparcelling
	 * rather than by direct construction.
	 */
	public static class HostItem extends BaseModel {

		public String host;

		public List<PatternSubs> patterns;

		public String getHost() {
			return host;
		}

		public List<PatternSubs> getPatterns() {
			return patterns;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public void setPatterns(List<PatternSubs> patterns) {
			this.patterns = patterns;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// host is written before patterns, the order the Parcel constructor reads them back.
			super.writeToParcel(dest, flags);
			dest.writeString(host);
			dest.writeTypedList(patterns);
		}

		public HostItem(Parcel in) {
			try {
				this.host = in.readString();
				// Each nested entry is rebuilt through PatternSubs.CREATOR; a failure here leaves
				// patterns null while host keeps its value.
				this.patterns = in.createTypedArrayList(PatternSubs.CREATOR);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {

			}
		}

		public static final Parcelable.Creator<HostItem> CREATOR = new HostItemCreator();

	}

	public static class PatternSubs extends BaseModel {
		public String pattern;

		public String substitution;

		public PatternSubs() {
		}

		public String getPattern() {
			return pattern;
		}

		public String getSubstitution() {
			return substitution;
		}

		public void setPattern(String pattern) {
			this.pattern = pattern;
		}

		public void setSubstitution(String substitution) {
			this.substitution = substitution;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(pattern);
			dest.writeString(substitution);
		}

		/**
		 * Reads pattern then substitution, matching writeToParcel; unlike its parents, this
		 * constructor does not catch read failures.
		 */
		public PatternSubs(Parcel in) {
			this.pattern = in.readString();
			this.substitution = in.readString();
		}

		public static final Parcelable.Creator<PatternSubs> CREATOR = new PatternSubsCreator();

	}
}
