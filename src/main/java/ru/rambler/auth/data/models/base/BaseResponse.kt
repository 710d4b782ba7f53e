/*
 * JSON envelope whose result field holds a BaseResult subtype.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BaseResponse<T : BaseResult>(@Json(name = "result") val result: T)
