/*
 * Holds a pass id and pass value, an Int call, an RpcMethods method and a phone, which Moshi maps
 * to the keys __rlPassId, __rlPassValue, call, method and phone.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.rambler.auth.data.source.RpcMethods

@JsonClass(generateAdapter = true)
class RpcPhoneOrderRequest(
    @Json(name = "__rlPassId")
    val passId: String,
    @Json(name = "__rlPassValue")
    val passValue: String,
    @Json(name = "call")
    val call: Int,
    @Json(name = "method")
    val method: RpcMethods,
    @Json(name = "phone")
    val phone: String
)
