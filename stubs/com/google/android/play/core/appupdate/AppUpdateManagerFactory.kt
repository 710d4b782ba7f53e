// Stand-in for the Play Store's AppUpdateManagerFactory, which can't be reached here: every call hands
// out the one FakeAppUpdateManager of the served app-update package for this process, so a run can make
// an update available (or download it) before the app starts and then follow what the app does with it.
package com.google.android.play.core.appupdate

import android.content.Context
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager

object AppUpdateManagerFactory {

    private var manager: FakeAppUpdateManager? = null

    @JvmStatic
    @Synchronized
    fun create(context: Context): FakeAppUpdateManager =
        manager ?: FakeAppUpdateManager(context.applicationContext).also { manager = it }
}
