/*
 * Lets Gson read Calendar fields from JSON strings, using createCalendar's UTC zone and default
 * pattern.
 */
package com.callaria.networking.dates

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Calendar

class CalendarDeserializer :
    JsonDeserializer<Calendar> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Calendar? {
        if (json == null) {
            return null
        }
        // A string the pattern can't read gives a null field instead of an error.
        return createCalendar(json.asString)
    }

}
