package com.gardeza.countit.database;

import com.google.gson.annotations.SerializedName;
import com.gardeza.commons.objects.Counter;

import java.util.ArrayList;

public class CounterWithBackupData extends Counter {
    /**
     * Gson writes and reads this list under the key "logs", not "events".
     */
    @SerializedName("logs")
    public ArrayList<LogEvent> events;

    public CounterWithBackupData(Counter counter, ArrayList<LogEvent> events) {
        super(counter);
        this.events = events;
    }

    @Override
    public String toString() {
        return super.toString() + ";logs=" + this.events;
    }
}
