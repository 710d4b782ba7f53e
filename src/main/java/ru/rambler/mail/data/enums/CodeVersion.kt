/*
 * Possible outcomes of comparing the stored version code with this build.
 */
package ru.rambler.mail.data.enums

enum class CodeVersion {
    ACTUAL,
    UPDATE,
    CLEAN_INSTALL,
    UNKNOWN
}
