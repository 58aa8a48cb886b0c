/*
 * Routes plain String request and response bodies through the String converters and defers every
 * other type to the base Converter.Factory.
 */
package com.dorritro.btmobile.lib.http.converter

import app.http.converter.StringRequestConverter
import app.http.converter.StringResponseConverter
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class StringConverterFactory : Converter.Factory() {
    companion object {
        @JvmField
        val PLAIN_TEXT_TYPE = MediaType.parse("text/plain")
    }

    /**
     * Matches only when the declared type is exactly String; a parameterized type such as
     * List<String> falls through.
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ) = if (String::class.java == type) {
        StringRequestConverter.INSTANCE
    } else {
        // The base implementation returns null, so Retrofit tries the next registered factory.
        super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ) = if (String::class.java == type) {
        StringResponseConverter.INSTANCE
    } else {
        super.responseBodyConverter(type, annotations, retrofit)
    }
}
