package com.weldato.salve.models

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.weldato.salve.Constants

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateAdapter {
    /**
     * This one formatter is shared by both methods, and SimpleDateFormat is not thread-safe, so
     * each use holds its lock.
     */
    var df = SimpleDateFormat(Constants.TIME_STAMP_FORMAT, Locale.US)

    @FromJson
    fun fromJson(dateString : String): Date? {
        return try {
            // Input is parsed as UTC. The zone stays set on df, so later toJson calls also format
            // in UTC.
            synchronized(df) {
                df.timeZone = TimeZone.getTimeZone("UTC")
                df.parse(dateString)
            }
        } catch (e: ParseException) {
            // Unparsable dates are returned as null.
            null
        }
    }

    @ToJson
    fun toJson(date : Date): String? {
        return synchronized(df) { df.format(date) }
    }
}
