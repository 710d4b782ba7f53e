package ru.rambler.mail

import org.robolectric.RuntimeEnvironment
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.rambler.auth.stub.IdServiceStub
import ru.talnozo.tracker.kraken.stub.CollectorStub

/** Starts the stand-in id service and collector and points the app at them, before App starts. */
fun startStandIns() {
    IdServiceStub(File("stubs/ru/rambler/auth/stub/id_service_seed.json")).start().useAsAuthSdkBaseUrl()
    CollectorStub().start().useAsTrackerBaseUrl()
}

/** The launcher MainActivity, as the app starts it. This host has no custom tabs service to bind. */
fun launchMainActivity(): ActivityController<MainActivity> {
    shadowOf(RuntimeEnvironment.getApplication())
        .declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}
