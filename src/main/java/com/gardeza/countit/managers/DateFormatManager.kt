/*
 * Formats dates and times for display in one of the three DateFormatType styles, keeping the
 * chosen style in memory. init loads the saved style from PreferencesManager and keeps the context
 * that setDateFormat later uses to save changes. Both fields are lateinit, so init must run before
 * any format, setDateFormat or getDateFormat call; otherwise an
 * UninitializedPropertyAccessException is thrown. The formatters for each style are fixed at load
 * time, and formatHour gives the same output whatever the style.
 */
package com.gardeza.countit.managers

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.JvmStatic

object DateFormatManager {
    private val LOG_EVENT_DATE_FORMATTER: DateFormat = SimpleDateFormat("HH:mm:ss dd/MM/yyyy")
    private val LOG_EVENT_DATE_FORMATTER_EN = SimpleDateFormat("hh:mm:ss a MM/dd/yyyy")
    private val LOG_EVENT_DATE_FORMATTER_PC_R = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
    private val SHORT_DATE_FORMAT = SimpleDateFormat("dd MMM")
    private val SHORT_DATE_FORMAT_EN = SimpleDateFormat("MMM dd")
    private val SHORT_DATE_FORMAT_PC_R = SimpleDateFormat("MMM dd")
    private val DAY_FORMAT = SimpleDateFormat("dd/MM")
    private val DAY_FORMAT_EN = SimpleDateFormat("MM/dd")
    private val DAY_FORMAT_PC_R = SimpleDateFormat("MM/dd")
    /**
     * The quoted 'h' is a literal letter, not a pattern symbol, so 14:05 is shown as "14h".
     */
    private val HOUR_FORMAT = SimpleDateFormat("HH'h'")

    private lateinit var currentDateFormat: DateFormatType
    private lateinit var applicationContext: Context

    fun init(context: Context) {
        applicationContext = context
        currentDateFormat = PreferencesManager.getDateFormatType(context)
    }

    @JvmStatic
    fun formatLogEventDate(date: Date): String {
        return when (currentDateFormat) {
            // AMERICAN uses a 12-hour clock with an AM/PM marker and puts the month first, so
            // 14:05:09 becomes "02:05:09 PM" followed by MM/dd/yyyy.
            DateFormatType.AMERICAN ->  LOG_EVENT_DATE_FORMATTER_EN.format(date)
            DateFormatType.PC_READABLE -> LOG_EVENT_DATE_FORMATTER_PC_R.format(date)
            else -> LOG_EVENT_DATE_FORMATTER.format(date)
        }
    }

    /**
     * Formats in a style picked by ordinal rather than the current one, without changing or saving
     * anything: 0 is EUROPE, 1 is AMERICAN and 2 is PC_READABLE. Any other position throws
     * IndexOutOfBoundsException.
     */
    fun formatLogEventDate(date: Date, position: Int): String {
        val format = DateFormatType.entries[position]
        return when (format) {
            DateFormatType.AMERICAN ->  LOG_EVENT_DATE_FORMATTER_EN.format(date)
            DateFormatType.PC_READABLE -> LOG_EVENT_DATE_FORMATTER_PC_R.format(date)
            else -> LOG_EVENT_DATE_FORMATTER.format(date)
        }
    }

    fun formatShortDate(date: Date): String {
        return when (currentDateFormat) {
            DateFormatType.AMERICAN ->  SHORT_DATE_FORMAT_EN.format(date)
            DateFormatType.PC_READABLE -> SHORT_DATE_FORMAT_PC_R.format(date)
            else -> SHORT_DATE_FORMAT.format(date)
        }
    }

    fun formatDay(time: Date): String {
        return when (currentDateFormat) {
            DateFormatType.AMERICAN ->  DAY_FORMAT_EN.format(time)
            DateFormatType.PC_READABLE -> DAY_FORMAT_PC_R.format(time)
            else -> DAY_FORMAT.format(time)
        }
    }

    fun formatHour(time: Date): String = HOUR_FORMAT.format(time)


    /**
     * Changes the in-memory style first, then saves it with the context stored by init.
     */
    fun setDateFormat(dateFormat: DateFormatType) {
        currentDateFormat = dateFormat
        PreferencesManager.setDateFormat(dateFormat, applicationContext)
    }

    /**
     * Returns the ordinal, which is the same index formatLogEventDate(date, position) accepts.
     */
    fun getDateFormat(): Int  = currentDateFormat.ordinal
}
