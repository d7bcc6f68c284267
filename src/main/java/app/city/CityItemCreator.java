/*
 * Parcelable creator that rebuilds CityItem objects by handing the parcel to CityItem's Parcel
 * constructor.
 */
package app.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.cityselect.CityItem;

public final class CityItemCreator implements Parcelable.Creator<CityItem> {
    @Override
    public CityItem createFromParcel(Parcel parcel) {
        return new CityItem(parcel);
    }

    @Override
    public CityItem[] newArray(int size) {
        // Slots start out null.
        return new CityItem[size];
    }
}
