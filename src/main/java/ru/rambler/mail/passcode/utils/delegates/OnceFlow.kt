package ru.rambler.mail.passcode.utils.delegates

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A flow of one-shot events: nothing is replayed to a new collector. tryEmit always succeeds; a
 * collector that is paused gets the latest event when it resumes.
 */
@Suppress("FunctionName")
fun <T> OnceFlow(): MutableSharedFlow<T> =
    MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
