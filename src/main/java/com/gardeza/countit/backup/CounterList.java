/*
 * JSON shape of a V1 and V2 backup: the counters, the time it was made and the app version.
 */
package com.gardeza.countit.backup;

import com.google.gson.annotations.SerializedName;
import com.gardeza.commons.objects.Counter;

import java.util.Date;
import java.util.List;

public class CounterList {
    /**
     * The JSON keys are fixed by these names, so renaming a field keeps old backups readable, but
     * changing a key does not.
     */
    @SerializedName(value = "counters") private List<Counter> mCounters;
    @SerializedName(value = "timestamp") private Date mDate;
    @SerializedName(value = "version") private String mVersion;

    public CounterList(List<Counter> counters, String version) {
        mCounters = counters;
        mVersion = version;
        // Gson fills this from the backup when reading.
        mDate = new Date();
    }

    public List<Counter> getCounters() {
        return mCounters;
    }

    public String getVersion() {
        return mVersion;
    }
}
