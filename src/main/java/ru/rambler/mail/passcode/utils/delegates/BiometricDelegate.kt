package ru.rambler.mail.passcode.utils.delegates

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Shows the system biometric prompt (face or fingerprint) over a fragment.
 */
class BiometricDelegate {

    /**
     * Builds a prompt bound to the fragment and shows it with promptInfo. onSuccess runs on the
     * main thread once the user is recognised; errors and failed attempts are left to the prompt.
     */
    fun getBiometricPromptHandler(
        fragment: Fragment,
        promptInfo: BiometricPrompt.PromptInfo,
        onSuccess: () -> Unit
    ): BiometricPrompt =
        BiometricPrompt(
            fragment,
            ContextCompat.getMainExecutor(fragment.requireContext()),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    onSuccess()
                }
            }
        ).apply { authenticate(promptInfo) }
}
