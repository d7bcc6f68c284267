/*
 * Parcelable creator for SuperBrowserLockView.SavedState: it rebuilds an instance by handing the
 * parcel to a SavedState constructor with a null second argument, and allocates arrays of the
 * requested size.
 */
package app.pattern.lock.anim;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.pattern.view.SuperBrowserLockView;

public final class SavedStateParcelCreator implements Parcelable.Creator<SuperBrowserLockView.SavedState> {
    @Override
    public SuperBrowserLockView.SavedState createFromParcel(Parcel in) {
        return new SuperBrowserLockView.SavedState(in, null);
    }

    @Override
    public SuperBrowserLockView.SavedState[] newArray(int size) {
        return new SuperBrowserLockView.SavedState[size];
    }
}
