/*
 * JSON shape of a V3 backup, with the same three keys as CounterList so both formats share one
 * outer layout.
 */
package com.gardeza.countit.backup;

import com.google.gson.annotations.SerializedName;
import com.gardeza.countit.database.CounterWithBackupData;

import java.util.Date;
import java.util.List;

public class CounterWithBackupList {
    /**
     * The list holds CounterWithBackupData in place of plain counters.
     */
    @SerializedName(value = "counters") private List<CounterWithBackupData> mCounters;
    @SerializedName(value = "timestamp") private Date mDate;
    @SerializedName(value = "version") private String mVersion;

    public CounterWithBackupList(List<CounterWithBackupData> counters, String version) {
        mCounters = counters;
        mVersion = version;
        // The time is taken at construction, when a backup is written.
        mDate = new Date();
    }

    public List<CounterWithBackupData> getCounters() {
        return mCounters;
    }

    public String getVersion() {
        return mVersion;
    }
}
