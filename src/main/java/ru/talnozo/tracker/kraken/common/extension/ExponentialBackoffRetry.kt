/*
 * Retries a suspending call with exponentially growing pauses, passing each failure to an error
 * handler before waiting.
 */
package ru.talnozo.tracker.kraken.common.extension

import kotlinx.coroutines.delay

suspend fun <Type : Any, Error : Any> exponentialBackOffRetry(
    maxRetries: Int = Int.MAX_VALUE, // Default number of retries
    initialDelayMilliseconds: Long = 100, // 100 ms
    maxDelayMilliseconds: Long = 30 * 60 * 1000, // 30 minutes
    exponentialFactor: Double = 3.0,
    executeBlock: suspend () -> Type,
    errorBlock: suspend (e: Exception) -> Error
): Type {
    var currentDelay = initialDelayMilliseconds

    // Makes maxRetries - 1 guarded attempts; the final attempt below lets its exception reach the
    // caller.
    repeat(maxRetries - 1) {
        try {
            return executeBlock()
        } catch (e: Exception) {
            errorBlock(e)
        }
        delay(currentDelay)

        // With the defaults the pauses run 100, 300, 900 ms and so on, capped at
        // maxDelayMilliseconds.
        currentDelay =
            (currentDelay * exponentialFactor).toLong().coerceAtMost(maxDelayMilliseconds)
    }

    // Try one last time after all retries have failed
    return executeBlock()
}
