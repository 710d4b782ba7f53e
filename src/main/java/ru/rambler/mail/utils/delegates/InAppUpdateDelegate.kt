/*
 * Offers a flexible Play in-app update no more often than a configured number of days and asks for
 * a restart once the update has downloaded. checkUpdateAvailable registers an install-state
 * listener and reads the update info fetched at construction. If a flexible update is available
 * and enough time has passed since the last declined offer, it starts the update flow; otherwise
 * it removes the listener again. A DOWNLOADED state, seen by the listener or by
 * checkCompleteUpdate, shows an indefinite snackbar whose action completes the install.
 * onActivityResult stores the decline time whenever the flow returns anything other than
 * RESULT_OK.
 */
package ru.rambler.mail.utils.delegates

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import ru.rambler.mail.R
import ru.rambler.mail.data.InAppUpdateConstant.DAYS_FOR_SHOW_IN_APP_UPDATE
import ru.rambler.mail.data.InAppUpdateConstant.REQUEST_CODE

class InAppUpdateDelegate(
    context: Context,
    private val activity: Activity,
    private val webViewParent: View,
    private val sharedPreferences: SharedPreferences,
    private val loggingDelegate: LoggingDelegate
) {
    private val appUpdateManager = AppUpdateManagerFactory.create(context)
    /**
     * Fetched once at construction, so repeated checkUpdateAvailable calls attach listeners to the
     * same task, while checkCompleteUpdate asks for fresh info each time.
     */
    private val updateInfoTask = appUpdateManager.appUpdateInfo
    private val listener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate()
        }
    }
    /**
     * Computed once at construction. For example, an offer stored two days earlier gives about
     * 172,800,000 ms. With nothing stored, the default -1 yields roughly the current epoch time,
     * so the day threshold is passed. abs keeps the gap positive if the clock moved backwards.
     */
    private val diffLastUpdateOffer =
        abs(sharedPreferences.getLong("lastUpdateOffer", -1) - System.currentTimeMillis())

    fun checkUpdateAvailable() {
        registerListener()
        updateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) &&
                diffLastUpdateOffer >= TimeUnit.DAYS.toMillis(DAYS_FOR_SHOW_IN_APP_UPDATE)) {
                try {
                    // The request code must match the check in onActivityResult.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        activity,
                        REQUEST_CODE
                    )
                } catch (ex: Throwable) {
                    loggingDelegate.logError(functionName = "inAppUpdateCheckUpdate", throwable = ex)
                    loggingDelegate.logDebug(functionName = "inAppUpdateCheckUpdate", data = ex.toString())
                }
            } else {
                // Without a qualifying update no download will follow, so the listener is
                // released.
                onDestroyUpdateListener()
            }
        }
        updateInfoTask.addOnFailureListener { e ->
            loggingDelegate.logDebug(functionName = "inAppUpdateCheckUpdate", data = e.toString())
            onDestroyUpdateListener()
        }
    }

    fun checkCompleteUpdate() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate()
            }
        }
    }

    fun onDestroyUpdateListener() {
        appUpdateManager.unregisterListener(listener)
    }

    private fun registerListener() {
        appUpdateManager.registerListener(listener)
    }

    private fun popupSnackbarForCompleteUpdate() {
        val snackbar = Snackbar.make(
            webViewParent,
            R.string.IN_APP_UPDATE_COMPLETE_TEXT,
            Snackbar.LENGTH_INDEFINITE
        ).apply {
            // задаем отступы уведомления
            val params = view.layoutParams as CoordinatorLayout.LayoutParams
            // These margins are raw pixels, not dp. The cast above holds only when the snackbar
            // was attached to a CoordinatorLayout.
            params.setMargins(24, 0, 24, 54)
            view.layoutParams = params

            // completeUpdate installs the downloaded update, which restarts the app.
            setAction(R.string.IN_APP_RESTART) { appUpdateManager.completeUpdate() }
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.informationNotification))
            // устанавливаем фон rounded_corner
            view.setBackgroundResource(R.drawable.rounded_corner)
        }
        snackbar.show()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK for this request code counts as a declined offer. The
        // listener is removed, and the stored time restarts the waiting period the next time this
        // delegate is created.
        if (requestCode == REQUEST_CODE && resultCode != RESULT_OK) {
            onDestroyUpdateListener()
            val currentTime = System.currentTimeMillis()
            sharedPreferences.edit().putLong("lastUpdateOffer", currentTime).apply()
        }
    }
}
