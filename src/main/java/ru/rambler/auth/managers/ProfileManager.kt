/*
 * Shows the captcha dialog from a fragment or an activity and passes the token it returns to the
 * receivers. Each entry point picks its fragment manager and uses the caller as lifecycle owner.
 * The shared routine then registers a result listener under a fixed request key before it shows
 * the dialog. Anything posted under that key reaches the listener while the owner is active.
 */
package ru.rambler.auth.managers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import ru.rambler.auth.RamblerIdReceivers
import ru.rambler.auth.configs.CaptchaConfig
import ru.rambler.auth.ui.custom.CaptchaAlert

internal class ProfileManager(
    private val captchaConfig: CaptchaConfig,
    private val receivers: RamblerIdReceivers
) {
    fun requestCaptcha(fragment: Fragment) {
        launchCaptchaDialog(fragment.childFragmentManager, fragment)
    }

    fun requestCaptcha(activity: FragmentActivity) {
        launchCaptchaDialog(activity.supportFragmentManager, activity)
    }

    private fun launchCaptchaDialog(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner
    ) {
        // Clearing first stops a stale result from an earlier dialog from firing the new listener
        // at once. It also leaves a single listener for the key.
        fragmentManager.clearFragmentResult(REQUEST_CAPTCHA_KEY_CONST)
        fragmentManager.clearFragmentResultListener(REQUEST_CAPTCHA_KEY_CONST)
        fragmentManager.setFragmentResultListener(
            REQUEST_CAPTCHA_KEY_CONST,
            lifecycleOwner
        ) { _, bundle ->
            val captchaToken = bundle.getString(CAPTCHA_TOKEN_BUNDLE_KEY) ?: return@setFragmentResultListener
            receivers.callSuccessCaptcha(captchaToken)
        }
        // The dialog is shown without a tag, so repeated calls each add a new dialog.
        CaptchaAlert.create(captchaConfig).show(fragmentManager, null)
    }

    companion object {
        const val CAPTCHA_TOKEN_BUNDLE_KEY = "captcha_token_bundle_key"
        const val REQUEST_CAPTCHA_KEY_CONST = "request_captcha_token"
    }
}
