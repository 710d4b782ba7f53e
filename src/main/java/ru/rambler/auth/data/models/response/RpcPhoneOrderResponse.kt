/*
 * Holds the reply to a phone code order. orderId is the only non-nullable property, and the JSON
 * key "code_length" maps to codeLength. Any error is passed on to BaseResult.
 */
package ru.rambler.auth.data.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.data.models.base.ErrorResponse

@JsonClass(generateAdapter = true)
class RpcPhoneOrderResponse(
  @param:Json(name = "code_length") val codeLength: Int?,
  @param:Json(name = "orderId") val orderId: String,
  @param:Json(name = "orderValue") val orderValue: String?,
  @param:Json(name = "type") val type: String?,
  @param:Json(name = "validFor") val validFor: String?,
  @param:Json(name = "error") override val error: ErrorResponse?
) : BaseResult(error)
