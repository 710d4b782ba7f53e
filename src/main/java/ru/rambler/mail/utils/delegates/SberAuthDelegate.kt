/*
 * Adds a bottom login button over a WebView and handles the RamblerAuthSdk result that the
 * button's login starts. The host calls initSberAuth to subscribe and add the button, passes URL
 * changes to doUpdateVisitedHistory and insets to onApplyWindowInsetsListener, and calls onDestroy
 * to unsubscribe. On success, the profile is fetched on IO and checked for a confirmed rambler.ru
 * address. The WebView then opens the mail site or a registration page.
 */
package ru.rambler.mail.utils.delegates

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.rambler.auth.RamblerAuthSdk
import ru.rambler.auth.RamblerIdReceiver
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.data.models.request.ProfileRequest
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.mail.MainVewModel
import ru.rambler.mail.R

class SberAuthDelegate(
    private val webView: WebView,
    private val layoutInflater: LayoutInflater,
    private val viewModel: MainVewModel,
    private val loggingDelegate: LoggingDelegate,
    private val activity: AppCompatActivity
) {

    /**
     * True after the last successful login opened the registration page, false after it opened the
     * mail site.
     */
    var isRegistration = false

    private lateinit var sberView: View
    /**
     * Set only by doUpdateVisitedHistory, so keyboard insets can toggle the button only while the
     * current page allows it.
     */
    private var isSberBtnVisible = false

    private val ramblerIdReceiver = object : RamblerIdReceiver {
        override fun onSuccessAuth(ramblerSessionId: String, authType: AuthType, isNative: Boolean) {
            // Uses the activity's lifecycleScope, so the profile check is cancelled if the
            // activity is destroyed.
            activity.lifecycleScope.launch {
                checkConfirmedEmail(ramblerSessionId).collect()
            }
        }

        override fun onFailure(ex: RamblerIdException, isNative: Boolean) {
            super.onFailure(ex, isNative)
            loggingDelegate.logError("sberFailure", ex)
        }
    }

    fun initSberAuth() {
        RamblerAuthSdk.subscribeToResult(ramblerIdReceiver)
        initAuthSberButton()
    }

    fun onApplyWindowInsetsListener(insets: WindowInsetsCompat) {
        if (isSberBtnVisible) {
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // An IME bottom inset of 0 shows the button, and any positive value hides it while the
            // keyboard is open.
            showAuthSberButton(isShow = imeBottom == 0)
        }
    }

    fun doUpdateVisitedHistory(url: String) {
        // Only this exact URL with its trailing slash counts, so a path or query string gives
        // false.
        isSberBtnVisible = url == "https://mail.rambler.ru/" && viewModel.isNotAuthorized()
        showAuthSberButton(isSberBtnVisible)
    }

    fun onDestroy() {
        RamblerAuthSdk.unsubscribe(ramblerIdReceiver)
    }

    private fun initAuthSberButton() {
        val parentView = webView.parent
        if (parentView is CoordinatorLayout) {
            val layoutParams = CoordinatorLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                activity.resources.getDimensionPixelSize(R.dimen.sber_button_container_height)
            ).apply {
                gravity = Gravity.BOTTOM
            }
            sberView = layoutInflater.inflate(R.layout.view_sber_auth_button, null).apply {
                this.layoutParams = layoutParams
            }
            // Added as the last child so it draws above the WebView.
            parentView.addView(sberView, parentView.childCount)

            sberView.findViewById<View>(R.id.loginSberbankBtn).setOnClickListener {
                RamblerAuthSdk.get(activity).login.sber()
            }

            // Applies the current visibility flag to the newly added button.
            showAuthSberButton(isSberBtnVisible)
        }
    }

    private fun showAuthSberButton(isShow: Boolean) {
        val layoutParams = CoordinatorLayout.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        sberView.isGone = !isShow
        val bottomMargin =
            activity.resources.getDimensionPixelSize(R.dimen.sber_button_container_height)
        // While the button is shown, the WebView's bottom margin equals the button container
        // height so the page is not covered; when hidden, the margin is 0.
        layoutParams.setMargins(0, 0, 0, if (isShow) bottomMargin else 0)
        webView.layoutParams = layoutParams
    }

    private fun onSuccessAuth(ramblerSession: String, isConfirmedEmail: Boolean) {
        val url = if (isConfirmedEmail) {
            isRegistration = false
            try {
                val uri = URI(webView.url)
                "${uri.scheme}://${uri.host}"
            } catch (ex: Throwable) {
                loggingDelegate.logError("sberSuccessAuth", ex)
                "https://mail.rambler.ru"
            }
        } else {
            isRegistration = true
            "https://id.rambler.ru/login-20/mail-registration"
        }
        loggingDelegate.logDebug("sberSuccessAuth", url)
        viewModel.saveRamblerSession(ramblerSession)
        webView.loadUrl(url)
    }

    private fun checkConfirmedEmail(ramblerSession: String) = flow {
        val request = ProfileRequest(
            ramblerSession
        )
        // Blocking SDK call, hence flowOn(Dispatchers.IO) just below.
        val profile = RamblerAuthSdk.SyncRepository.profile.getProfile(request)
        emit(profile)
    }.flowOn(
        Dispatchers.IO
    )
        .map {
            // true when any confirmed address is a rambler.ru mailbox
            val confirmedEmails = it.info?.emails?.confirmedEmails
            var isRambler = false
            if (confirmedEmails != null) {
                for (email in confirmedEmails) {
                    if (Regex(".*@rambler.ru").matches(email)) {
                        isRambler = true
                        break
                    }
                }
            }
            isRambler
        }.flowOn(Dispatchers.Default)
        .onEach {
            // flowOn affects only the upstream steps, so this runs on the collector's main-thread
            // context, where touching the WebView is allowed.
            onSuccessAuth(ramblerSession, it)
        }.catch {
            // A failure in the profile call, the check or onSuccessAuth is logged and ends the
            // flow without any navigation.
            loggingDelegate.logError("checkConfirmedEmail", it)
        }

}
