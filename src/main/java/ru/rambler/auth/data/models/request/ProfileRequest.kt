/*
 * Request body carrying rsId and five flags, each under its own get_ key and false unless set.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates ProfileRequestJsonAdapter from these annotations.
 */
@JsonClass(generateAdapter = true)
class ProfileRequest(
    @Json(name = "rsid") override val rsId: String,
    @Json(name = "get_contacts") val withContacts: Boolean = false,
    @Json(name = "get_session_info") val withSessionInfo: Boolean = false,
    @Json(name = "get_accounts") val withAccountsInfo: Boolean = false,
    @Json(name = "get_chain_id") val withChainId: Boolean = false,
    @Json(name = "get_social_profiles")
    val withSocialProfiles: Boolean = false
) : SessionRequest(rsId)
