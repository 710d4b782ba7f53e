/*
 * Pairs an attachment name with its file string; either may be null.
 */
package ru.rambler.mail.data.attaches

data class Attaches(
    val name: String?,
    val file: String?
)
