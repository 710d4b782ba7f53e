/*
 * Sign-in request body whose seven fields are all optional and null by default; Moshi gives it a
 * dedicated adapter.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AuthRequest(
	@Json(name = "provider")
	val provider: String? = null,
	@Json(name = "access_token")
	val accessToken: String? = null,
	@Json(name = "code")
	val code: String? = null,
	@Json(name = "client_id")
	val clientId: String? = null,
	@Json(name = "nonce")
	val nonce: String? = null,
	@Json(name = "redirect_uri")
	val redirectUri: String? = null,
	@Json(name = "via")
	val via: AnalyticsRequest? = null
)
