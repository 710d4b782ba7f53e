/*
 * Holds one avatar entry read from JSON, with every field nullable and null by default.
 */
package ru.rambler.auth.data.models.response.avatar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AvatarResponse(
    @Json(name = "ctime")
    val cTime: Long? = null,
    @Json(name = "isActive")
    val isActiveValue: Int? = null,
    @Json(name = "key")
    val key: String? = null,
    @Json(name = "md5")
    val md5: String? = null,
    @Json(name = "mime_type")
    val mimeType: String? = null,
    @Json(name = "size")
    val size: Long? = null,
) {
    /**
     * Only the value 1 counts as active, so 0, null or any other number gives false.
     */
    val isActive: Boolean get() = isActiveValue == 1
}
