/*
 * Holds in-app update values: a day count, a request code and a key name.
 */
package ru.rambler.mail.data

object InAppUpdateConstant {
    const val DAYS_FOR_SHOW_IN_APP_UPDATE = 7L
    const val REQUEST_CODE = 1
    const val lastUpdateOffer = "lastUpdateOffer"
}
