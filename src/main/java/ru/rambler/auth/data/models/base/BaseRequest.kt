/*
 * JSON body for an RPC call, naming a method and its params list; rpc defaults to "2.0" when not
 * given.
 */
package ru.rambler.auth.data.models.base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.rambler.auth.data.source.RpcMethods

@JsonClass(generateAdapter = true)
class BaseRequest<T>(@Json(name = "rpc") val rpc: String = "2.0",
                     @Json(name = "method") val method: RpcMethods,
                     @Json(name = "params") val params: List<T>)
