/*
 * Parcelable.Creator for HotwordModel.HotwordModelItem: createFromParcel passes the parcel to the
 * item's constructor, and newArray allocates item arrays of the requested size.
 */
package app.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.component.update.models.HotwordModel;

public final class HotwordModelItemCreator implements Parcelable.Creator<HotwordModel.HotwordModelItem>
{
    @Override
    public HotwordModel.HotwordModelItem createFromParcel(Parcel parcel)
    {
        return new HotwordModel.HotwordModelItem(parcel);
    }

    @Override
    public HotwordModel.HotwordModelItem[] newArray(int size)
    {
        return new HotwordModel.HotwordModelItem[size];
    }
}
