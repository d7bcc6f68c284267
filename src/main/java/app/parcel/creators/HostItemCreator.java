/*
 * Parcelable.Creator for VideoPlayPageRegularModel.HostItem: createFromParcel hands the parcel to
 * the HostItem constructor, and newArray allocates typed arrays, so it fits
 * ParcelCacheUtil.readParcelable.
 */
package app.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.component.update.models.VideoPlayPageRegularModel;

public final class HostItemCreator implements Parcelable.Creator<VideoPlayPageRegularModel.HostItem>
{
    @Override
    public VideoPlayPageRegularModel.HostItem createFromParcel(Parcel parcel)
    {
        return new VideoPlayPageRegularModel.HostItem(parcel);
    }

    @Override
    public VideoPlayPageRegularModel.HostItem[] newArray(int size)
    {
        return new VideoPlayPageRegularModel.HostItem[size];
    }
}
