package ru.talnozo.tracker.kraken.usecase

import java.util.concurrent.atomic.AtomicLong

object AtomicEventCounterInteractor {
    private val counter1 = AtomicLong(0)
    private val counter2 = AtomicLong(0)

    fun resolveProjectIdEventCounter(projectId: String?): AtomicLong {
        // Any other id, null included, shares counter1.
        return if (projectId == "22222_userId") {
            counter2
        } else {
            counter1
        }
    }

    /**
     * These are two separate sets, so a concurrent reader may see only one reset.
     */
    fun resetCounters() {
        counter1.set(0)
        counter2.set(0)
    }
}
