/*
 * Labels for kinds of network error, with UNKNOWN and NONE as catch-alls.
 */
package ru.rambler.mail.data.enums

enum class ExceptionType {
    SOCKET_TIMEOUT_EXC,
    INTERNET_CONNECTION_EXC,
    UNKNOWN,
    UNKNOWN_HOST_EXC,
    NONE
}
