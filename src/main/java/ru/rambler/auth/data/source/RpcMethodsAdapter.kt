/*
 * Moshi adapter, used by both NetworkProvider services, that writes an RpcMethods as its value and
 * reads it back through getByValue; null stays null.
 */
package ru.rambler.auth.data.source

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class RpcMethodsAdapter {

    @ToJson
    fun toJson(method: RpcMethods): String {
        return method.value
    }

    @FromJson
    fun fromJson(data: String?): RpcMethods? {
        return if (data == null) {
            null
        } else {
            RpcMethods.getByValue(data)
        }
    }
}
