/*
 * An authentication failure that records an error type, the auth type it came from, and an
 * optional provider code, message and cause. Because it extends IOException, it can pass through
 * IO error paths.
 */
package ru.rambler.auth.exceptions

import java.io.IOException
import java.io.Serializable

import ru.rambler.auth.configs.AuthType

data class RamblerIdException(
    val errorType: RamblerIdErrorType = RamblerIdErrorType.UNKNOWN_ERROR,
    val authType: AuthType = AuthType.Undefined,
    val originalCode: String? = null,
    val originalMessage: String? = null,
    val originalCause: Throwable? = null,
) : IOException(errorType.name, originalCause), Serializable {

    /**
     * This is rebuilt on each read from the current fields. toString returns it as well, so logs
     * show all four values.
     */
    override val message: String
        get() = errorType.name +
            "\nauthType: $authType" +
            "\noriginalCode: $originalCode" +
            "\noriginalMessage: $originalMessage"

    /**
     * This falls back to the superclass cause, which is the same originalCause passed to the
     * constructor.
     */
    override val cause: Throwable?
        get() = originalCause ?: super.cause

    /**
     * If a cause is present, its trace replaces whatever trace is being assigned.
     */
    override fun setStackTrace(stackTrace: Array<out StackTraceElement>) {
        super.setStackTrace(originalCause?.stackTrace ?: stackTrace)
    }

    override fun toString(): String = message
}
