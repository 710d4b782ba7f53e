/*
 * Declares the Retrofit endpoint that posts one event as form-encoded fields to /cnt/v2/ and
 * returns the raw HTTP response with a JSON body.
 */
package ru.talnozo.tracker.kraken.api.network

import com.google.gson.JsonElement
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface NetworkApi {

    @FormUrlEncoded
    @Headers("Connection: Keep-Alive", "Accept-Encoding: gzip, deflate")
    @POST("/cnt/v2/")
    suspend fun sendEventInstantlyWithParams(
        @FieldMap params: Map<String, String>
    ): Response<JsonElement>
}
