/*
 * Parcelable.Creator that rebuilds a HotwordModel through its Parcel constructor and allocates
 * HotwordModel arrays of a given size.
 */
package app.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.component.update.models.HotwordModel;

public final class HotwordModelCreator implements Parcelable.Creator<HotwordModel>
{
    @Override
    public HotwordModel createFromParcel(Parcel parcel)
    {
        return new HotwordModel(parcel);
    }

    @Override
    public HotwordModel[] newArray(int size)
    {
        return new HotwordModel[size];
    }
}
