/*
 * Supplies Retrofit with Gson converters that share a Calendar adapter. Responses always go
 * through the default gson. Request bodies use one of two Gson instances, chosen by whether the
 * called method carries AcceptNullParams.
 */
package com.callaria.networking

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.callaria.networking.dates.CalendarDeserializer
import java.lang.reflect.Type
import java.util.Calendar
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Converter factory that excludes null values from API requests
 *
 * Null fields can be included by annotating the API call with @AcceptNullParams annotation
 */
class NullRequestParameterConverterFactory : Converter.Factory() {
    /**
     * A Gson builder without serializeNulls skips null fields, which gives the default exclusion.
     */
    private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Calendar::class.java, CalendarDeserializer())
            .create()

    /**
     * Same as gson except for serializeNulls, so null fields are written as JSON null instead of
     * being dropped.
     */
    private val nullParameterGson: Gson = GsonBuilder()
            .registerTypeAdapter(Calendar::class.java, CalendarDeserializer())
            .serializeNulls()
            .create()

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
            GsonConverterFactory
                    .create(gson).responseBodyConverter(type, annotations, retrofit)

    /**
     * Only method annotations are searched, so AcceptNullParams has to sit on the API function
     * itself. Each call creates a new GsonConverterFactory.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? =
            methodAnnotations
                    .find { it is AcceptNullParams }
                    ?.let {
                        GsonConverterFactory.create(nullParameterGson)
                                .requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
                    }
                    ?: GsonConverterFactory.create(gson)
                            .requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
