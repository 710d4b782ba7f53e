/*
 * Holds the profile payload as Moshi reads it from JSON, with each constructor property bound to
 * the key named in its @Json annotation. Every property is nullable, so an absent or null key
 * leaves it null. Only session is a var and can be reassigned after parsing.
 */
package ru.rambler.auth.data.models.response.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi uses the ProfileInfoResponseJsonAdapter class in this package
 * for this type instead of reflection.
 */
@JsonClass(generateAdapter = true)
class ProfileInfoResponse(
    @Json(name = "accounts") val accounts: ProfileAccountsResponse?,
    @Json(name = "raw_accounts") val rawAccounts: ProfileRawAccountsResponse?,
    @Json(name = "chain_id") val chainId: ProfileChainIdResponse?,
    @Json(name = "ctime") val creationTime: Long?,
    @Json(name = "contacts") val contacts: List<ProfileContactsResponse>?,
    @Json(name = "email") val email: String?,
    @Json(name = "emails") val emails: ProfileEmailResponse?,
    @Json(name = "last_password_mtime") val lastPasswordMTime: Long?,
    @Json(name = "phones") val phones: List<String>?,
    @Json(name = "rambler_mail_phone") val ramblerMailPhone: String?,
    @Json(name = "rambler_mail_phone_timestamp") val ramblerMailPhoneTimestamp: Long?,
    @Json(name = "session") var session: ProfileSessionResponse?,
    @Json(name = "social_profiles") val socialProfiles: List<SocialProfilesResponse>?
)
