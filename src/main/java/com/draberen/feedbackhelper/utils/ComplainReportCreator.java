/*
 * Rebuilds ComplainReport instances from a Parcel through its Parcel constructor, and allocates
 * typed arrays of them.
 */
package com.draberen.feedbackhelper.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ComplainReportCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel source) {
            return new ComplainReport(source);
        }

        public final Object[] newArray(int size) {
            return new ComplainReport[size];
        }
}
