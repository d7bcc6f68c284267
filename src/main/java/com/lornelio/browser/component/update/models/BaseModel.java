/*
 * Common Parcelable parent whose writeToParcel writes nothing, so a subclass calling super adds no
 * bytes.
 */
package com.lornelio.browser.component.update.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseModel implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
