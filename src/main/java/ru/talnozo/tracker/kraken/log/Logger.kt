package ru.talnozo.tracker.kraken.log

import android.util.Log

/**
 * Debug log of the SDK; every message goes to logcat under one tag.
 */
internal object Logger {

    private const val TAG = "Kraken"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
