/*
 * Saves the scroller's current screen index with the view's state and jumps back to that screen on
 * restore. SavedState carries the index after the parent's own state in the parcel, and -1 means
 * no index was recorded. A state this class did not produce goes to the parent unchanged.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import app.browser.ui.WorkspaceSavedStateCreator;

/**
 * A HorizontalScroller of screens that keeps its current screen across a state save (the screen
 * shown again after the activity is rebuilt).
 */
public class Workspace extends HorizontalScroller {

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is wrapped rather than replaced, so onRestoreInstanceState can unwrap
        // it and hand it back to the parent.
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentScreen = getCurScreen();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a SavedState, such as a plain parent state, goes to the parent as it
        // is.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // -1 is the field's starting value, so a state that never had an index set leaves the
        // scroller on its current screen.
        if (savedState.currentScreen != -1) {
            setToScreen(savedState.currentScreen);
        }
    }

    public static class SavedState extends BaseSavedState {
        public int currentScreen = -1;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the order writeToParcel writes them: the parent's part first, then
         * the screen index.
         */
        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new WorkspaceSavedStateCreator();
    }
}
