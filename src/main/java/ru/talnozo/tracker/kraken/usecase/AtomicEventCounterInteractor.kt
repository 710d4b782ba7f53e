/*
 * Hands out shared AtomicLong event counters, one for a single fixed user id and one for everyone
 * else, and resetCounters zeroes both.
 */
package ru.talnozo.tracker.kraken.usecase

import java.util.concurrent.atomic.AtomicLong

object AtomicEventCounterInteractor {
    private val defaultCounter = AtomicLong(0)
    private val userId22222Counter = AtomicLong(0)

    fun resolveUserIdEventCounter(userId: String?): AtomicLong {
        // Any other id, null included, shares defaultCounter.
        return if (userId == "22222_userId") {
            userId22222Counter
        } else {
            defaultCounter
        }
    }

    /**
     * Zeroes the same instances, so counters already handed out see the reset.
     */
    fun resetCounters() {
        defaultCounter.set(0)
        userId22222Counter.set(0)
    }
}
