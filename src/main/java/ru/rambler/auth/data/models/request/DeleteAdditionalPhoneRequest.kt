/*
 * Request that names a phone number to delete by its JSON key "contact" and carries the session
 * id.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeleteAdditionalPhoneRequest(
	@Json(name = "rsid")
	override val rsId: String,
	@Json(name = "contact")
	val phone: String
) : SessionRequest(rsId)
