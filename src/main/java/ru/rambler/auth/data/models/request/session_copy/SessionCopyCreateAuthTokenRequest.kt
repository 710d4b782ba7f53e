/*
 * Request body with rsid, a session-copy token sent as session_copy_request, and a status. Moshi
 * finds its adapter by the class name.
 */
package ru.rambler.auth.data.models.request.session_copy

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.rambler.auth.data.models.request.SessionRequest

@JsonClass(generateAdapter = true)
class SessionCopyCreateAuthTokenRequest(
    @Json(name = "rsid") override val rsId: String,
    @Json(name = "session_copy_request") val sessionCopyToken: String,
    @Json(name = "status") val status: CopySessionStatus
) : SessionRequest(rsId)
