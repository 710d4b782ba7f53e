/*
 * Request body carrying a session id plus an order id and value, each a required string under its
 * own JSON key.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdditionalPhoneRequest(
  @Json(name = "rsid")
  override val rsId: String,
  @Json(name = "__rpcOrderId")
  val orderId: String,
  @Json(name = "__rpcOrderValue")
  val orderValue: String,
) : SessionRequest(rsId = rsId)
