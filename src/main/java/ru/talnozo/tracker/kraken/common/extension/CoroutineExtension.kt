/*
 * Launches a coroutine that runs a block after a start delay and then repeats it on a fixed
 * interval.
 */
package ru.talnozo.tracker.kraken.common.extension

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Because startDelay defaults to interval, calling with no timing arguments runs the block once,
 * immediately.
 */
fun CoroutineScope.timer(
    interval: Duration = Duration.ZERO,
    startDelay: Duration = interval,
    context: CoroutineScope = this,
    block: suspend () -> Unit
): Job = context.launch {
    delay(startDelay)
    block.invoke()
    delay(interval)
    // A non-positive interval runs the block only once
    while (interval > Duration.ZERO) {
        block.invoke()
        delay(interval)
    }
}
