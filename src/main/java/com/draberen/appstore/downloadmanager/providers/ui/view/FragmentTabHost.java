package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The saved state of the download screen's tabs, rebuilt by SavedStateCreator.
 */
final class FragmentTabHost {

    private FragmentTabHost() {
    }

    static final class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        SavedState(Parcel in, byte unused) {
            super(in);
        }
    }
}
