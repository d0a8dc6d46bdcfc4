/*
 * Holds one logged event: a value, an event type, a source, a reached-limit flag, a timestamp and
 * an optional description. It is written to JSON under the @SerializedName keys and to a CSV row
 * through toCSVString. Every field is set once in the constructor, and only the description has a
 * setter. shouldLogToCSV decides whether a row is written at all, toCSVString encodes the type
 * through EventType.getCode, and isDuplicated compares two events while ignoring id, timestamp and
 * description.
 */
package com.gardeza.countit.database;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.gardeza.commons.objects.ICSVConvertible;
import com.gardeza.commons.utils.Utils;
import com.gardeza.countit.commons.R;
import com.gardeza.countit.managers.DateFormatManager;

import java.io.Serializable;
import java.util.Date;

public class LogEvent implements Serializable, ICSVConvertible {
    private long id;

    @SerializedName("value")
    private double mValue;

    @SerializedName("eventType")
    private EventType mEventType;

    @SerializedName("eventSource")
    private EventSource mEventSource;

    @SerializedName("reachedLimit")
    private boolean mReachedLimit;

    @SerializedName("timestamp")
    private Date mTimestamp;

    @SerializedName("description")
    private String mDescription;

    public LogEvent(long id, double value, EventType eventType, EventSource eventSource, boolean reachedLimit, Date timestamp, String description) {
        this.id = id;
        mValue = value;
        mEventType = eventType;
        mEventSource = eventSource;
        mReachedLimit = reachedLimit;
        mTimestamp = timestamp;
        mDescription = description;
    }

    public long getId() {
        return id;
    }

    public double getValue() {
        return mValue;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public EventSource getEventSource() {
        return mEventSource;
    }

    public boolean isReachedLimit() {
        return mReachedLimit;
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String toString() {
        // The description is left out of this text, and the flag is labelled limitReached here,
        // unlike its JSON key.
        return "id=" + id + ";value=" + mValue + ";eventType=" + mEventType + ";eventSource=" + mEventSource + ";limitReached=" + mReachedLimit + ";timestamp=" + mTimestamp;
    }

    public enum EventType {
        INCREMENT,
        DECREMENT,
        RESTART,
        CREATE,
        EDIT,
        UNKNOWN;

        public int getString() {
            switch (this) {
                case INCREMENT:
                    return R.string.incremented;
                case DECREMENT:
                    return R.string.decremented;
                case RESTART:
                    return R.string.restarted;
                case EDIT:
                    return R.string.edited;
                case CREATE:
                    return R.string.created;
                case UNKNOWN:
                default:
                    return R.string.unknown;
            }
        }

        /**
         * EDIT has no case of its own here, so it falls to the default and shares text_dark with
         * CREATE and UNKNOWN.
         */
        public int getColor() {
            switch (this) {
                case INCREMENT:
                    return R.color.increment;
                case DECREMENT:
                    return R.color.decrement;
                case RESTART:
                    return R.color.restart;
                case CREATE:
                case UNKNOWN:
                default:
                    return R.color.text_dark;
            }
        }

        /**
         * These numbers, not the enum names, are written as the CSV third column, so changing them
         * changes exported rows; UNKNOWN gives -1.
         */
        public int getCode() {
            switch (this) {
                case INCREMENT:
                    return 0;
                case DECREMENT:
                    return 1;
                case RESTART:
                    return 2;
                case EDIT:
                    return 3;
                case CREATE:
                    return 4;
                case UNKNOWN:
                default:
                    return -1;
            }
        }
    }

    public enum EventSource {
        APP,
        WIDGET,
        WEAR,
        AUTO
    }

    @Override
    public String toCSVString() {
        StringBuilder builder = new StringBuilder();
        // Columns go timestamp, value, type code, limit flag; for example an INCREMENT that
        // reached no limit ends in ",0,false" before any description.
        builder.append(DateFormatManager.formatLogEventDate(mTimestamp)).append(",");
        builder.append(Utils.toCSVField(Utils.formatNumber(mValue))).append(",");
        // mEventType must not be null here, or calling getCode on it throws NullPointerException.
        builder.append(mEventType.getCode()).append(",");
        builder.append(mReachedLimit);
        // A null or empty description drops the fifth column entirely, so rows have either four or
        // five fields. Text with a comma, quote or line break is quoted, so it stays one field.
        if (!TextUtils.isEmpty(mDescription)) {
            builder.append(",").append(Utils.toCSVField(mDescription));
        }
        return builder.toString();
    }


    /**
     * Needs both events non-null. Checking RESTART on event0 alone is enough because the types
     * must also match. Values are compared with exact double equality. Example: two APP INCREMENT
     * events of 1 with no limit reached are duplicates; if either has reachedLimit true, or one
     * came from WIDGET, they are not.
     */
    public static boolean isDuplicated(LogEvent event0, LogEvent event1) {
        return event0.mEventType != LogEvent.EventType.RESTART && event0.mValue == event1.mValue && event0.mEventType == event1.mEventType && event0.mEventSource == event1.mEventSource && !event0.mReachedLimit && !event1.mReachedLimit;
    }

    @Override
    public boolean shouldLogToCSV() {
        // True for every type except UNKNOWN, and false when the type is null.
        return mEventType == LogEvent.EventType.INCREMENT || mEventType == LogEvent.EventType.DECREMENT || mEventType == LogEvent.EventType.RESTART || mEventType == LogEvent.EventType.EDIT || mEventType == EventType.CREATE;
    }
}
