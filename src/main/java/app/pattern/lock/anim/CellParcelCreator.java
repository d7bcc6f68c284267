/*
 * Parcelable creator that rebuilds SuperBrowserLockView.Cell objects by passing the parcel to a
 * Cell constructor with a null second argument, and allocates Cell arrays of the requested size.
 */
package app.pattern.lock.anim;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.pattern.view.SuperBrowserLockView;

public final class CellParcelCreator implements Parcelable.Creator<SuperBrowserLockView.Cell> {
    @Override
    public SuperBrowserLockView.Cell createFromParcel(Parcel in) {
        return new SuperBrowserLockView.Cell(in, null);
    }

    @Override
    public SuperBrowserLockView.Cell[] newArray(int size) {
        return new SuperBrowserLockView.Cell[size];
    }
}
