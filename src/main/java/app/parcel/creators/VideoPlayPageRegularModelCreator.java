/*
 * Parcelable.Creator that rebuilds a VideoPlayPageRegularModel from a parcel via its constructor
 * and allocates arrays of it; usable as the creator for ParcelCacheUtil.readParcelable.
 */
package app.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.component.update.models.VideoPlayPageRegularModel;

public final class VideoPlayPageRegularModelCreator implements Parcelable.Creator<VideoPlayPageRegularModel>
{
    @Override
    public VideoPlayPageRegularModel createFromParcel(Parcel parcel)
    {
        return new VideoPlayPageRegularModel(parcel);
    }

    @Override
    public VideoPlayPageRegularModel[] newArray(int size)
    {
        return new VideoPlayPageRegularModel[size];
    }
}
