/*
 * Parses a date-time string into a Calendar in the given zone, UTC by default, and returns null
 * when the text does not match the pattern.
 */
package com.callaria.networking.dates

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

fun createCalendar(
    dateString: String,
    timeZone: String = "UTC",
    format: String = "yyyy-MM-dd'T'HH:mm:ss"
): Calendar? {
    val dateFormat = SimpleDateFormat(format, Locale.getDefault())
    // The text is read, and its fields kept, in the given zone, not the device's.
    dateFormat.timeZone = TimeZone.getTimeZone(timeZone)
    return try {
        with(Calendar.getInstance(TimeZone.getTimeZone(timeZone))) {
            this.time = dateFormat.parse(dateString)
            this.timeZone = TimeZone.getTimeZone(timeZone)
            // The default pattern has no fraction of a second, so clearing milliseconds changes
            // the result only for custom formats that include one.
            this.clear(Calendar.MILLISECOND)
            this
        }
    } catch (exception: ParseException) {
        // A date with no time part fails the default pattern and returns null instead of throwing.
        null
    }
}
