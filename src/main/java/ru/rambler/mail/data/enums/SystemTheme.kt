/*
 * Dark or light theme labels, with UNKNOWN when neither is known.
 */
package ru.rambler.mail.data.enums

enum class SystemTheme {
    DARK,
    LIGHT,
    UNKNOWN
}
