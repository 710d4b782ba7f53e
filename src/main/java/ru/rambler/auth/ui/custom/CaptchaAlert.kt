/*
 * Shows a dialog whose WebView renders a bundled captcha HTML page and returns the solved token
 * through the fragment result API. create puts the CaptchaConfig into the arguments.
 * onCreateDialog reads it back, fills the page template's placeholders, loads the page and
 * registers a JavaScript bridge. When the page reports success, the token is posted to the parent
 * fragment manager and the dialog closes, so callers listen there under RESULT_REQUEST_KEY.
 */
package ru.rambler.auth.ui.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.rambler.auth.R
import ru.rambler.auth.configs.CaptchaConfig
import ru.rambler.auth.utils.getColorCompat
import ru.rambler.auth.utils.getCurrentTheme
import ru.rambler.auth.utils.hexColor
import ru.rambler.auth.utils.openAsset

/**
 * Класс для отображения диалога с Google reCaptcha
 *
 * Пример использования:
 * ```
 * CaptchaAlert.create(captchaConfig).show(supportFragmentManager, null)
 * ```
 */
class CaptchaAlert : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Without a CaptchaConfig in the arguments this throws, so the dialog has to be built
        // through create.
        val captchaConfig = arguments?.getSerializable(CAPTCHA_CONFIG_KEY) as? CaptchaConfig ?: throw IllegalArgumentException("CaptchaConfig not provided")
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.RamblerAuthSdk_CaptchaAlertDialogTheme)
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.rambler_auth_sdk_alert_captcha, null, false)
        val webView = view.findViewById<WebView>(R.id.web_view)
        builder.setView(view)
        // Each replace swaps every literal occurrence of its placeholder: the background gets the
        // status bar colour as a hex string, and the theme gets the current theme's mode.
        val data = requireContext().openAsset("rambler_auth_sdk_recaptcha.html")
            .replace(
                "{backgroundColor}",
                requireContext().getColorCompat(
                    R.color.rambler_auth_sdk_status_bar_color
                ).hexColor
            )
            .replace("{siteKey}", captchaConfig.siteKey)
            .replace("{theme}", resources.getCurrentTheme().mode)
        webView.run {
            settings.javaScriptEnabled = true
            // The page is given captchaConfig.domain as its base URL, so it runs under that origin
            // instead of a blank one.
            loadDataWithBaseURL(captchaConfig.domain, data, "text/html", "UTF-8", null)
            // The page calls AndroidBridge.onSuccess(token) on the WebView's bridge thread. On the
            // main thread, the token goes to the parent fragment manager under RESULT_REQUEST_KEY,
            // and then the dialog closes.
            addJavascriptInterface(
                CaptchaTokenHandler { captchaToken ->
                    post {
                        parentFragmentManager.setFragmentResult(
                            RESULT_REQUEST_KEY,
                            bundleOf(CAPTCHA_TOKEN_BUNDLE_KEY to captchaToken)
                        )
                        dismiss()
                    }
                },
                "AndroidBridge"
            )
        }
        return builder.create()
    }

    private class CaptchaTokenHandler(
        private val tokenReceiver: (captchaToken: String) -> Unit
    ) {
        @JavascriptInterface
        fun onSuccess(captchaToken: String) = tokenReceiver.invoke(captchaToken)
    }

    companion object {

        /**
         * Callers register a fragment result listener under this key and read the token under
         * CAPTCHA_TOKEN_BUNDLE_KEY.
         */
        const val RESULT_REQUEST_KEY = "request_captcha_token"
        const val CAPTCHA_TOKEN_BUNDLE_KEY = "captcha_token_bundle_key"

        private const val CAPTCHA_CONFIG_KEY = "captcha_config_key"

        /**
         * The config goes into the arguments so it is still there when the fragment is recreated.
         */
        fun create(captchaConfig: CaptchaConfig): CaptchaAlert {
            return CaptchaAlert().apply {
                arguments = bundleOf(CAPTCHA_CONFIG_KEY to captchaConfig)
            }
        }
    }
}
