/*
 * Ties app lifecycle events to the passcode screen. Pause and destroy record the current time in
 * the view model, and the show methods start PassCodeActivity for setup or entry when the view
 * model allows it. The remaining methods only forward queries and clears to the view model.
 */
package ru.rambler.mail.utils.delegates

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import ru.rambler.mail.MainVewModel
import ru.rambler.mail.passcode.PassCodeActivity

class ShowPassCodeDelegate(
    private val context: Context,
    private val viewModel: MainVewModel
) {
    private val handler = Handler(Looper.getMainLooper())

    fun onPaused() {
        viewModel.saveCurrentTime()
    }

    fun onDestroyed() {
        viewModel.saveCurrentTime()
    }

    fun showSetupPassCode() {
        if (viewModel.isPassCodeExist()) return
        // Posting to the main looper lets callers on any thread use this; the screen starts after
        // current main-thread work finishes.
        handler.post {
            val intent = PassCodeActivity.newSetupPassCodeIntent(context)
            // NEW_TASK lets an activity start from a context that may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    fun showEnterPassCodeWhenResumeApp() {
        if (viewModel.isShowEnterPassCode()) {
            val intent = PassCodeActivity.newEnterPassCodeIntent(context)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            // The first-launch flag is cleared only when the entry screen is actually shown.
            viewModel.isFirstLaunch = false
        }
    }

    fun isShowEnterPassCode() = viewModel.isShowEnterPassCode()

    fun isPassCodeExist() = viewModel.isPassCodeExist()

    fun clearPassCode() {
        viewModel.clearPassCode()
    }

    fun isLogout() = viewModel.isLogout()

    fun clearPassCodeReset() {
        viewModel.clearPassCodeReset()
    }
}
