package ru.talnozo.tracker.kraken.data.model

import ru.talnozo.tracker.kraken.constants.Constants.DOT_DELIMITER

/**
 * Session of one project: its id, the time it was last updated (epoch millis), the number of
 * sessions so far and the number of events in this one.
 */
data class Session(
    val sessionId: String,
    val lastTime: Long,
    val sessionCounter: Long,
    val eventCounter: Long
) {

    /**
     * Every part gets a trailing dot, as SessionRepository parses it: "id.time.counter.events." splits
     * into five parts, the last one empty.
     */
    fun toDotSeparatedString(): String = StringBuilder()
        .append(sessionId).append(DOT_DELIMITER)
        .append(lastTime).append(DOT_DELIMITER)
        .append(sessionCounter).append(DOT_DELIMITER)
        .append(eventCounter).append(DOT_DELIMITER)
        .toString()
}
