package com.gardeza.countit;

import android.os.Parcel;
import android.os.Parcelable;

/** Hands a value on as Android does between components: written to a parcel and read back. */
public final class Parcels {

    private Parcels() {
    }

    public static <T> T viaParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
