/*
 * Parcelable creator for Workspace.SavedState. It rebuilds a state from a parcel through the
 * two-argument constructor, with null as the second argument, and allocates empty arrays of the
 * requested size.
 */
package app.browser.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.view.Workspace;

public final class WorkspaceSavedStateCreator implements Parcelable.Creator<Workspace.SavedState> {
    @Override
    public Workspace.SavedState createFromParcel(Parcel source) {
        return new Workspace.SavedState(source, null);
    }

    @Override
    public Workspace.SavedState[] newArray(int size) {
        return new Workspace.SavedState[size];
    }
}
