/*
 * Writes debug and error messages through Timber under one fixed tag, and also sends each error to
 * YandexMetrica labelled with the calling function's name.
 */
package ru.rambler.mail.utils.delegates

import com.yandex.metrica.YandexMetrica
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class LoggingDelegate @Inject constructor() {

    companion object {
        private const val LOG_TAG = "RAMBLER_MAIL_LOG"
    }

    fun logDebug(functionName: String, data: String) {
        Timber.d("%s [%s]: %s", LOG_TAG, functionName, data)
    }

    fun logError(functionName: String, throwable: Throwable) {
        Timber.e(throwable, "%s [%s]", LOG_TAG, functionName)
        YandexMetrica.reportError("Function: $functionName", throwable)
    }

}
