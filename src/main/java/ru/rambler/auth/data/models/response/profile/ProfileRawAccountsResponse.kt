/*
 * Holds the optional list of raw account items read from the accounts JSON key.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProfileRawAccountsResponse(
    @Json(name = "accounts")
    val accounts: List<ProfileRawAccountsItemResponse>?
)
