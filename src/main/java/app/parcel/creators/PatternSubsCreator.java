/*
 * Parcelable.Creator for VideoPlayPageRegularModel.PatternSubs: createFromParcel hands the parcel
 * to the PatternSubs constructor, and newArray allocates typed arrays, so it fits
 * ParcelCacheUtil.readParcelable.
 */
package app.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.component.update.models.VideoPlayPageRegularModel;

public final class PatternSubsCreator implements Parcelable.Creator<VideoPlayPageRegularModel.PatternSubs>
{
    @Override
    public VideoPlayPageRegularModel.PatternSubs createFromParcel(Parcel parcel)
    {
        return new VideoPlayPageRegularModel.PatternSubs(parcel);
    }

    @Override
    public VideoPlayPageRegularModel.PatternSubs[] newArray(int size)
    {
        return new VideoPlayPageRegularModel.PatternSubs[size];
    }
}
