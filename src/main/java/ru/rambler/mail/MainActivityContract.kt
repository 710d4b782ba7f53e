/*
 * Interface with one method that takes a file Uri and returns a Boolean.
 */
package ru.rambler.mail

import android.net.Uri

interface MainActivityContract {

    fun downloadFileToUrl(uri: Uri): Boolean
}
