/*
 * Converts between Date and the text form given by Constants.TIME_STAMP_FORMAT so Room can store
 * dates as strings. Null maps to null in both directions.
 */
package com.weldato.salve.room

import androidx.room.TypeConverter
import com.weldato.salve.Constants
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimestampConverter {
    /**
     * SimpleDateFormat keeps mutable state, so each converter synchronizes on this one shared
     * instance. Locale.US keeps the text the same whatever the device locale.
     */
    var df = SimpleDateFormat(Constants.TIME_STAMP_FORMAT, Locale.US)

    @TypeConverter
    @JvmStatic
    fun fromDate(value: Date?): String? {
        return if (value != null) {
            try {
                synchronized(df) { df.format(value) }
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    @TypeConverter
    @JvmStatic
    fun toDate(value: String?): Date? {
        return if (value != null) {
            try {
                // A string that does not parse logs its stack trace and yields null instead of
                // failing the query.
                synchronized(df) { df.parse(value) }
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }
}
