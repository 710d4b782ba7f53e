/*
 * Carries an RpcMethods value, a phone string and a call number, serialized under same-named JSON
 * keys by a generated Moshi adapter.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.source.RpcMethods

@JsonClass(generateAdapter = true)
class RateLimitPassTokenParameters(
    @Json(name = "method") val method: RpcMethods,
    @Json(name = "phone") val phone: String,
    @Json(name = "call") val call: Int
)
