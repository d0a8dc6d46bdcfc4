/*
 * Bundles a counter with its log events so they travel together: in JSON, the events go under the
 * Gson name "logs"; in a Parcel, the base counter's fields come first and the serialized event
 * list comes last. createFromParcel reads them back in exactly that order.
 */
package com.gardeza.countit.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gardeza.commons.objects.Counter;

import java.util.ArrayList;

public class CounterWithBackupData extends Counter {
    @SerializedName("logs")
    public ArrayList<LogEvent> events;

    public CounterWithBackupData(Counter counter, ArrayList<LogEvent> events) {
        super(counter);
        this.events = events;
    }

    /**
     * The events follow the counter's own fields, so the picker hands back the saved events too.
     */
    public static final Parcelable.Creator<CounterWithBackupData> CREATOR = new Parcelable.Creator<CounterWithBackupData>() {
        @Override
        @SuppressWarnings("unchecked")
        public CounterWithBackupData createFromParcel(Parcel in) {
            Counter counter = Counter.CREATOR.createFromParcel(in);
            // readSerializable returns an untyped object, so this cast to the event list is
            // unchecked. It depends on writeToParcel having written that exact list last, after
            // the counter fields that Counter.CREATOR has already consumed.
            return new CounterWithBackupData(counter, (ArrayList<LogEvent>) in.readSerializable());
        }

        @Override
        public CounterWithBackupData[] newArray(int size) {
            return new CounterWithBackupData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(events);
    }

    @Override
    public String toString() {
        return super.toString() + ";logs=" + this.events;
    }
}
