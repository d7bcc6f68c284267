/*
 * Parcelable creator that rebuilds UnderlinePageIndicator.SavedState objects from a Parcel.
 */
package app.browser.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelio.browser.view.UnderlinePageIndicator;

public final class SavedStateCreator implements Parcelable.Creator<UnderlinePageIndicator.SavedState> {
  @Override public UnderlinePageIndicator.SavedState createFromParcel(Parcel in) {
    // All reading is done by SavedState's Parcel constructor.
    return new UnderlinePageIndicator.SavedState(in);
  }

  @Override public UnderlinePageIndicator.SavedState[] newArray(int size) {
    // Returns an array of nulls of the given size, as Parcelable.Creator requires.
    return new UnderlinePageIndicator.SavedState[size];
  }
}
