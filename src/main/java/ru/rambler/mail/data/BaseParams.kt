/*
 * Holds query-parameter names and builds the rsid cookie for the .rambler.ru domain with a fixed
 * expiry.
 */
package ru.rambler.mail.data

object BaseParams {
    const val RSID_PARAMS = "rsid="
    const val FROM_TOUCH_PARAMS = "fromTouch"
    const val DESKTOP_SESSION_PARAMS = "desktopSession"
    fun getCookieValue(rsid: String) =
        "${RSID_PARAMS}$rsid; Domain=.rambler.ru; expires=Thu, 01-Jan-2037 00:00:10 GMT"
}
