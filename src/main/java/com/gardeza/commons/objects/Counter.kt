/*
 * Holds one counter's settings and running value and turns it into three forms: a Parcel for
 * passing between Android components, a Wearable DataMap, and a CSV row through ICSVConvertible.
 * The @SerializedName annotations give Gson its JSON keys, while lastInterval, timestamp and
 * recurrenceNextTrigger have none, so Gson uses their property names. writeToParcel and
 * Creator.createFromParcel must handle the same fields in the same order. The DataMap pair carries
 * only a subset, so a Counter rebuilt from a DataMap has initial, categories, timestamp and the
 * recurrence fields at their defaults.
 */
package com.gardeza.commons.objects

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.wearable.DataMap
import com.google.gson.annotations.SerializedName
import com.gardeza.commons.SharedConstants
import com.gardeza.commons.utils.Utils
import java.util.Date

/**
 * initial is the JSON start_at value; limit only matters when hasLimit is true, and toCSVString
 * writes it only then, while the Parcel and DataMap forms carry it either way.
 */
open class Counter(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("start_at")
        var initial: Double = 0.toDouble(),
        @SerializedName("current")
        var current: Double = 0.toDouble(),
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("color")
        var color: Int = 0,
        @SerializedName("increment")
        var increment: Double = 0.toDouble(),
        @SerializedName("order")
        var order: Int = 0,
        @SerializedName("has_limit")
        var hasLimit: Boolean = false,
        @SerializedName("limit")
        var limit: Double = 0.toDouble(),
        @SerializedName("request_description")
        var requestDescription: Boolean = false,
        @SerializedName("categories")
        var categories: ArrayList<Category>? = null,
        var lastInterval: Int = 0,
        var timestamp: Long = 0,
        @SerializedName("recurrence")
        var recurrence: String? = null,
        var recurrenceNextTrigger: Long = 0,
        @SerializedName("recurrence_action")
        var recurrenceAction: Int = 0,
        @SerializedName("pinned")
        var isPinned: Boolean = false) : Parcelable, ICSVConvertible {

    /**
     * Keeps the settings but resets lastInterval, timestamp and recurrenceNextTrigger to 0;
     * categories is the same list object as in copy, so a change to one list shows in both
     * counters.
     */
    constructor(copy: Counter) : this(copy.id, copy.initial, copy.current, copy.title, copy.color, copy.increment,
            copy.order, copy.hasLimit, copy.limit, copy.requestDescription, copy.categories, 0,
            0, copy.recurrence, 0, copy.recurrenceAction, copy.isPinned)

    /**
     * Reads back the fields that toDataMap writes; the others keep their defaults.
     */
    constructor(dataMap: DataMap) : this(id = dataMap.getInt(SharedConstants.EXTRA_COUNTER_ID),
            current = dataMap.getDouble(SharedConstants.EXTRA_COUNTER_CURRENT),
            title = dataMap.getString(SharedConstants.EXTRA_COUNTER_TITLE),
            color = dataMap.getInt(SharedConstants.EXTRA_COUNTER_COLOR),
            increment = dataMap.getDouble(SharedConstants.EXTRA_COUNTER_INCREMENT),
            order = dataMap.getInt(SharedConstants.EXTRA_COUNTER_ORDER),
            hasLimit = dataMap.getBoolean(SharedConstants.EXTRA_COUNTER_HAS_LIMIT),
            limit = dataMap.getDouble(SharedConstants.EXTRA_COUNTER_LIMIT),
            requestDescription = dataMap.getBoolean(SharedConstants.EXTRA_COUNTER_REQUEST_DESCRIPTION),
            isPinned = dataMap.getBoolean(SharedConstants.EXTRA_COUNTER_IS_PINNED))

    /**
     * Writes the fields the watch shows and counts with, under the SharedConstants extra keys.
     */
    fun toDataMap(dataMap: DataMap) {
        dataMap.putInt(SharedConstants.EXTRA_COUNTER_ID, id)
        dataMap.putDouble(SharedConstants.EXTRA_COUNTER_CURRENT, current)
        dataMap.putString(SharedConstants.EXTRA_COUNTER_TITLE, title)
        dataMap.putInt(SharedConstants.EXTRA_COUNTER_COLOR, color)
        dataMap.putDouble(SharedConstants.EXTRA_COUNTER_INCREMENT, increment)
        dataMap.putInt(SharedConstants.EXTRA_COUNTER_ORDER, order)
        dataMap.putBoolean(SharedConstants.EXTRA_COUNTER_HAS_LIMIT, hasLimit)
        dataMap.putDouble(SharedConstants.EXTRA_COUNTER_LIMIT, limit)
        dataMap.putBoolean(SharedConstants.EXTRA_COUNTER_REQUEST_DESCRIPTION, requestDescription)
        dataMap.putBoolean(SharedConstants.EXTRA_COUNTER_IS_PINNED, isPinned)
    }

    /**
     * 0 means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Semicolon-separated key=value pairs; id, initial, requestDescription, categories,
     * lastInterval and timestamp are left out.
     */
    override fun toString(): String {
        return "title=" + this.title + ";" +
                "current=" + this.current + ";" +
                "color=" + this.color + ";" +
                "increment=" + this.increment + ";" +
                "order=" + this.order + ";" +
                "hasLimit=" + this.hasLimit + ";" +
                "limit=" + this.limit + ";" +
                "recurrence=" + this.recurrence + ";" +
                "recurrenceNextTrigger=" + this.recurrenceNextTrigger + ";" +
                "recurrence_action=" + this.recurrenceAction + ";" +
                "pinned=" + this.isPinned
    }

    /**
     * Always true for a Counter, whatever its fields hold.
     */
    override fun shouldLogToCSV(): Boolean {
        return true
    }

    /**
     * Column order is title, current, increment, date, categories, hasLimit, then limit. A zero
     * timestamp gives an empty date column. A field holding a comma (a title, a category name, a
     * decimal comma) is quoted, so it stays one column.
     */
    override fun toCSVString(): String {
        val sb = StringBuilder()
        sb.append(Utils.toCSVField(title)).append(",")
        sb.append(Utils.toCSVField(Utils.formatNumber(current))).append(",")
        sb.append(Utils.toCSVField(Utils.formatNumber(increment))).append(",")
        // The date is Date.toString in the default time zone and does not go through toCSVField;
        // that format has no commas, so it stays one column.
        sb.append(if (timestamp != 0L) Date(timestamp) else "").append(",")
        // A null or empty list leaves the categories column empty, but the comma after it is still
        // written, so hasLimit stays the sixth column.
        if (categories != null) {
            if (categories!!.size > 0) {
                var cats = ""
                for (cat in categories!!) {
                    // Names are joined with '|': categories Work and Home build Work|Home| here,
                    // and the substring below drops the trailing pipe to leave Work|Home.
                    cats += cat.name + "|"
                }
                cats = cats.substring(0, cats.length - 1)
                sb.append(Utils.toCSVField(cats))
            }
        }
        sb.append(",")
        sb.append(hasLimit)
        // Without a limit the row ends in ,false with six columns; with one it ends in
        // ,true,<limit> with seven.
        if (hasLimit) {
            sb.append(",").append(Utils.toCSVField(Utils.formatNumber(limit)))
        }
        return sb.toString()
    }

    /**
     * Booleans go out as 1 or 0; createFromParcel reads each value back by position, so a field
     * added, removed or moved here must change there in the same way.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeDouble(initial)
        dest.writeDouble(current)
        dest.writeString(title)
        dest.writeInt(color)
        dest.writeDouble(increment)
        dest.writeInt(order)
        dest.writeInt(if (hasLimit) 1 else 0)
        dest.writeDouble(limit)
        dest.writeInt(if (requestDescription) 1 else 0)
        // A 0 or 1 marker comes first so the reader can tell null from empty: null writes 0, while
        // an empty list writes 1 and then size 0.
        if (categories == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(categories!!.size)
            for (cat in categories!!) {
                // Each Category is written with Java serialization, so Category has to stay
                // Serializable.
                dest.writeSerializable(cat)
            }
        }
        dest.writeInt(lastInterval)
        dest.writeLong(timestamp)
        dest.writeString(recurrence)
        dest.writeLong(recurrenceNextTrigger)
        dest.writeInt(recurrenceAction)
        dest.writeInt(if (isPinned) 1 else 0)
    }

    class Creator : Parcelable.Creator<Counter> {
        override fun createFromParcel(parcel: Parcel): Counter {
            val id = parcel.readInt()
            val initial = parcel.readDouble()
            val current = parcel.readDouble()
            val title = parcel.readString()
            val color = parcel.readInt()
            val increment = parcel.readDouble()
            val order = parcel.readInt()
            val hasLimit = parcel.readInt() != 0
            val limit = parcel.readDouble()
            val rd = (parcel.readInt()) != 0

            var categories: ArrayList<Category>? = null
            // Marker 0 leaves categories null; marker 1 builds a list of exactly the written size,
            // which may be empty.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                categories = ArrayList(size)
                for (i in 0 until size) {
                    categories.add(parcel.readSerializable() as Category)
                }
            }

            val lastInterval = parcel.readInt()
            val timestamp = parcel.readLong()
            val rec = parcel.readString()
            val recNext = parcel.readLong()
            val recAction = parcel.readInt()
            val pin = (parcel.readInt()) != 0

            // Positional arguments follow the primary constructor's order, as the reads above do;
            // swapping two fields of the same type would still compile but mix up their values.
            return Counter(id, initial, current, title, color, increment, order, hasLimit, limit, rd, categories,
                    lastInterval, timestamp, rec, recNext, recAction, pin)
        }

        override fun newArray(size: Int): Array<Counter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Counter> = Creator()
    }
}
