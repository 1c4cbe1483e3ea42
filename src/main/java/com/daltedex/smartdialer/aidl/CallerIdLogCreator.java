/*
 * Rebuilds CallerIdLog objects from a Parcel through its Parcel constructor and allocates
 * CallerIdLog arrays of the requested size.
 */
package com.daltedex.smartdialer.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class CallerIdLogCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel source)
    {
        return new CallerIdLog(source);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new CallerIdLog[size];
    }

}
