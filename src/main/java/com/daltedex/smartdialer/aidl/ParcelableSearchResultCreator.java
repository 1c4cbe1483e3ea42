/*
 * Rebuilds ParcelableSearchResult objects from a Parcel through its Parcel constructor and
 * allocates ParcelableSearchResult arrays of the requested size.
 */
package com.daltedex.smartdialer.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableSearchResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        return new ParcelableSearchResult(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new ParcelableSearchResult[size];
    }

}
