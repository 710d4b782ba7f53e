package ru.rambler.auth

import android.util.Log
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.configs.SystemConfig
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException

/**
 * The receivers subscribed through RamblerAuthSdk; every result of the SDK goes to each of them in
 * subscription order. With isSaveLastResult the last auth result is kept and handed to a receiver
 * that subscribes later, until reset() drops it. With isEnableLogging every result is logged.
 */
class RamblerIdReceivers(private val systemConfig: SystemConfig) {

    private val receivers: MutableList<RamblerIdReceiver> = mutableListOf()
    private var lastResult: ((RamblerIdReceiver) -> Unit)? = null

    fun add(receiver: RamblerIdReceiver) {
        if (receivers.contains(receiver)) return
        receivers.add(receiver)
        lastResult?.invoke(receiver)
    }

    fun remove(receiver: RamblerIdReceiver) {
        receivers.remove(receiver)
    }

    fun clear() {
        receivers.clear()
    }

    /**
     * Drops the saved last result, so a receiver subscribing afterwards gets nothing old.
     */
    fun reset() {
        lastResult = null
    }

    fun callSignInClick(authType: AuthType, isNative: Boolean) {
        log("onSignInClick: $authType, isNative: $isNative")
        forEach { it.onSignInClick(authType, isNative) }
    }

    fun callSuccessAuth(rsId: String, authType: AuthType, isNative: Boolean = true) {
        log("onSuccessAuth: $authType, isNative: $isNative")
        deliver { it.onSuccessAuth(rsId, authType, isNative) }
    }

    fun callFailure(e: RamblerIdException, isNative: Boolean = true) {
        log("onFailure: $e, isNative: $isNative")
        deliver { it.onFailure(e, isNative) }
    }

    /**
     * Wraps any throwable into a RamblerIdException of the given type. The code and message of a
     * RamblerIdException (e.g. an API error) are kept.
     */
    fun callFailure(ex: Throwable, type: AuthType, specificType: RamblerIdErrorType) {
        callFailure(
            RamblerIdException(
                errorType = specificType,
                authType = type,
                originalCode = (ex as? RamblerIdException)?.originalCode,
                originalMessage = (ex as? RamblerIdException)?.originalMessage ?: ex.message,
                originalCause = ex
            )
        )
    }

    fun callSuccessAccessToken(token: String, type: SocialMediaProvider) {
        log("onSuccessAccessToken: $type")
        deliver { it.onSuccessAccessToken(token, type) }
    }

    fun callSuccessSberAccessToken(authCode: String, nonce: String) {
        log("onSuccessSberAccessToken")
        deliver { it.onSuccessSberAccessToken(authCode, nonce) }
    }

    fun callSuccessCaptcha(token: String) {
        log("onSuccessCaptcha")
        deliver { it.onSuccessCaptcha(token) }
    }

    private fun deliver(result: (RamblerIdReceiver) -> Unit) {
        if (systemConfig.isSaveLastResult) {
            lastResult = result
        }
        forEach(result)
    }

    // A copy is iterated, so a receiver may unsubscribe while it is being called.
    private fun forEach(action: (RamblerIdReceiver) -> Unit) {
        receivers.toList().forEach(action)
    }

    private fun log(message: String) {
        if (systemConfig.isEnableLogging) {
            Log.d(TAG, message)
        }
    }

    private companion object {
        const val TAG = "RamblerAuthSdk"
    }
}
