/*
 * Moshi adapter that writes a ProfileGender as its value string and reads a string back through
 * ProfileGender.getByValue; a JSON null stays null.
 */
package ru.rambler.auth.data.source

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import ru.rambler.auth.data.models.response.profile.ProfileGender

internal class ProfileGenderAdapter {

    @ToJson
    fun toJson(data: ProfileGender): String {
        return data.value
    }

    @FromJson
    fun fromJson(data: String?): ProfileGender? {
        return if (data == null) {
            null
        } else {
            ProfileGender.getByValue(data)
        }
    }
}
