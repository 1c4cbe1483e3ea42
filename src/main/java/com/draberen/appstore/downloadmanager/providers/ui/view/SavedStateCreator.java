/*
 * Parcelable creator that rebuilds a FragmentTabHost.SavedState from a parcel and makes typed
 * arrays of it.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    SavedStateCreator() {
    }

    public final Object createFromParcel(Parcel in) {
        return new FragmentTabHost.SavedState(in, (byte) 0);
    }

    /**
     * The returned array holds only nulls.
     */
    public final Object[] newArray(int size) {
        return new FragmentTabHost.SavedState[size];
    }
}
