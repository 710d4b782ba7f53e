/*
 * Maps status strings to constants. getByValue returns UNKNOWN for any string that matches no
 * constant's value.
 */
package ru.rambler.auth.data.models.request.session_copy

enum class CopySessionStatus(val value: String) {
    ACCEPTED("accepted"), REJECTED("rejected"), UNKNOWN("unknown");

    companion object {
        fun getByValue(value: String): CopySessionStatus {
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
