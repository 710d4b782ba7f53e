/*
 * Moshi adapter that writes a ProfileType as its value string and reads one back through
 * ProfileType.getByValue; a JSON null passes through as null.
 */
package ru.rambler.auth.data.source

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import ru.rambler.auth.data.models.response.profile.ProfileType

internal class ProfileTypeAdapter {

    @ToJson
    fun toJson(data: ProfileType): String {
        return data.value
    }

    @FromJson
    fun fromJson(data: String?): ProfileType? {
        return if (data == null) {
            null
        } else {
            ProfileType.getByValue(data)
        }
    }
}
