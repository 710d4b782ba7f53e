package ru.rambler.mail.passcode.utils.delegates

import java.security.MessageDigest
import javax.inject.Inject

/**
 * Encodes pass codes and checks entered ones against the stored code. Only the encoded form (the
 * hex SHA-256 digest of the digits) is stored or compared, never the digits themselves.
 */
class PassCodeDelegate @Inject constructor() {

    /**
     * The stored code in encoded form. Null until setActualPassCode runs, so no entry matches.
     */
    private var actualPassCode: String? = null

    fun setActualPassCode(encodedPassCode: String) {
        actualPassCode = encodedPassCode
    }

    fun isCorrectPassCode(passCode: CharArray) = actualPassCode == getEncodedPassCode(passCode)

    fun getEncodedPassCode(passCode: CharArray): String =
        MessageDigest.getInstance("SHA-256")
            .digest(String(passCode).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
