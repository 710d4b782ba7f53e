package ru.rambler.mail

import org.robolectric.RuntimeEnvironment
import android.os.Looper
import com.getcapacitor.MessageHandler
import java.io.File
import org.json.JSONObject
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

/**
 * Calls a plugin method as the page does, through the `androidBridge` object the bridge adds to the
 * WebView, and returns the answer the bridge sends back to the page's JavaScript.
 */
fun MainActivity.callPlugin(pluginId: String, methodName: String, options: JSONObject = JSONObject()): JSONObject {
    val webView = shadowOf(bridge.webView)
    val callbackId = "${pluginId}.${methodName}.${System.nanoTime()}"
    (webView.getJavascriptInterface("androidBridge") as MessageHandler).postMessage(
        JSONObject().put("callbackId", callbackId).put("pluginId", pluginId)
            .put("methodName", methodName).put("options", options).toString()
    )
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        val script = webView.lastEvaluatedJavascript
        if (script != null && script.contains(callbackId)) {
            return JSONObject(script.removePrefix("window.Capacitor.fromNative(").removeSuffix(")"))
        }
        Thread.sleep(10)
    }
    throw AssertionError("no answer to $pluginId.$methodName")
}
