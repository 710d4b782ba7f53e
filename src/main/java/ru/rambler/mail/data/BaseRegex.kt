/*
 * Holds patterns for mail download links and rambler.ru addresses.
 */
package ru.rambler.mail.data

object BaseRegex {
    const val DOWNLOAD_REGEX = "(.*mail.rambler.ru/m/.*)|(.*mail.rambler.ru/r/download/.*)"
    const val RAMBLER_MAIL_REGEX = ".*@rambler.ru"
}
