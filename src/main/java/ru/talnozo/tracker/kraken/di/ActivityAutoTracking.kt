/*
 * Sends a page view for each started activity while auto tracking is on, and fires a one-time
 * first-launch event from the first created activity on a fresh install. The on/off flag is an
 * AtomicBoolean set by the enable and disable methods and read inside a coroutine on the SDK
 * scope. First-launch state lives in a SharedPreferences boolean that is cleared after it fires.
 */
package ru.talnozo.tracker.kraken.di

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import ru.talnozo.tracker.kraken.data.abstract_.AbstractActivityLifecycleCallbacks
import ru.talnozo.tracker.kraken.log.Logger

internal class ActivityAutoTracking : AbstractActivityLifecycleCallbacks() {

  private val atomicActivityAutoTracking = AtomicBoolean(false)
  private val sharedPreferences: SharedPreferences? = LibraryModule.application.getSharedPreferences("com.mycompany.myAppName", Context.MODE_PRIVATE)!!


  override fun onActivityStarted(activity: Activity) {
    LibraryModule.sdkCoroutineScope.launch(LibraryModule.coroutineExceptionHandler) {
      try {
        // The flag is checked when the coroutine runs, not when the callback fires, so a disable
        // call made in between still suppresses the page view.
        if (!atomicActivityAutoTracking.get()) return@launch
        val name = activity.javaClass.simpleName

        ActivityModule.activityInteractor.saveActivityName(name)

        val uri = "app://${activity.application.packageName}.${activity.application.javaClass.simpleName}/${name}"
        EventModule.eventRepository.trackPageView(name, uri, null)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    super.onActivityCreated(activity, savedInstanceState)
    Logger.log("onActivityCreated - Create Work")


    // "firstrun" reads true when absent, so only the first onActivityCreated after install or a
    // data wipe calls firstLaunch; commit writes synchronously, so the next callback already reads
    // false.
    if (sharedPreferences != null && sharedPreferences.getBoolean("firstrun", true)) {
      Logger.log("FirstLaunch")
      Kraken.firstLaunch()

      // Mark that we've run.
      sharedPreferences.edit()?.putBoolean("firstrun", false)?.commit()
    }
    Logger.log("OTHER_LAUNCH")

  }

  override fun onActivityResumed(activity: Activity) {
    Logger.log("onActivityStopped - Resume Work")
  }

  override fun onActivityStopped(activity: Activity) {
    Logger.log("onActivityStopped - Stop Work")
  }

  override fun onActivityDestroyed(activity: Activity) {
    Logger.log("onActivityStopped - Destroy Work")
  }


  private fun stopPing() {

  }

  private fun continuePing() {

  }

  fun enableActivityAutoTracking() {
    atomicActivityAutoTracking.set(true)
  }

  fun disableActivityAutoTracking() {
    atomicActivityAutoTracking.set(false)
  }


}
