/*
 * Request body pairing the rsid with a session-copy token under session_copy_request. Moshi finds
 * its adapter by the class name.
 */
package ru.rambler.auth.data.models.request.session_copy

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.request.SessionRequest

@JsonClass(generateAdapter = true)
class SessionCopyInfoRequest(
    @Json(name = "rsid") override val rsId: String,
    @Json(name = "session_copy_request") val sessionCopyToken: String,
) : SessionRequest(rsId)
