/*
 * Maps responses declared as NoBodyEntity to NullResponseConverter and declines every other type,
 * so later converter factories handle it.
 */
package com.dorritro.btmobile.lib.http.converter

import app.http.converter.NullResponseConverter
import com.dorritro.btmobile.lib.bean.entity.NoBodyEntity
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class NobodyConverterFactory : Converter.Factory() {
    /**
     * Returning null means this factory never converts request bodies or strings, and Retrofit
     * moves on to the next registered factory.
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? = null

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? = null

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return when {
            // This is an exact class match, so subclasses of NoBodyEntity fall through, and the
            // factory must be registered before any catch-all converter.
            type == NoBodyEntity::class.java -> NullResponseConverter.INSTANCE
            else -> null
        }
    }
}
