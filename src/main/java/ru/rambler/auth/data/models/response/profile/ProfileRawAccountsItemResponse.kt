/*
 * Describes one raw account entry as five nullable strings. Note that creation_time is a string
 * here, whereas ctime on the profile is a Long.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProfileRawAccountsItemResponse(
    @Json(name = "account_id") val accountId: String?,
    @Json(name = "account_type") val accountType: String?,
    @Json(name = "creation_time") val creationTime: String?,
    @Json(name = "password_type") val passwordType: String?,
    @Json(name = "provider") val provider: String?
)
