/*
 * Holds one rsId string, which Moshi maps to the key rsid.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class SessionRequest(
    @Json(name = "rsid")
    open val rsId: String
)
