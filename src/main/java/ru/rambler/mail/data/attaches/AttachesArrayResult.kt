/*
 * Holds either an error message or a success string, so an exhaustive when covers both.
 */
package ru.rambler.mail.data.attaches

sealed class AttachesArrayResult() {
    data class ERROR(val error: String) : AttachesArrayResult()
    data class SUCCESS(val result: String) : AttachesArrayResult()
}
