/*
 * Holds an order id, an order value and nested parameters, which Moshi maps to the keys
 * __rpcOrderId, __rpcOrderValue and parameters.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RateLimitPassTokenRequest(
    @Json(name = "__rpcOrderId")
    val orderId: String,
    @Json(name = "__rpcOrderValue")
    val orderValue: String,
    @Json(name = "parameters")
    val parameters: RateLimitPassTokenParameters
)
