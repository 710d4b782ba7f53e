/*
 * Names the profile kinds by their wire strings. getByValue compares exactly and case-sensitively,
 * so any unmatched or differently cased string yields UNKNOWN.
 */
package ru.rambler.auth.data.models.response.profile

enum class ProfileType(val value: String) {
    GENERAL("general"),
    EXTERNAL("external"),
    SERVICE("service"),
    UNKNOWN("unknown");

    companion object {
        fun getByValue(value: String) = values().firstOrNull {
            it.value == value
        } ?: UNKNOWN
    }
}
