/*
 * Capacitor plugin that coordinates a share into the app with the web layer, using flags on
 * SharingDelegate for whether a sharing intent arrived and whether its attachments are ready.
 */
package ru.rambler.mail.utils.plugins

import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import ru.rambler.mail.MainActivity
import ru.rambler.mail.utils.delegates.SharingDelegate

@NativePlugin(name = "SharingFilesPlugin")
class SharingFilesPlugin: Plugin() {

    val delegate: SharingDelegate get() = (activity as MainActivity).sharingDelegate

    @PluginMethod
    fun setAndroidSharingStatus(call: PluginCall) {
        val result = JSObject().put("itIsSharing", delegate.checkIntent)
        call.success(result)
    }

    @PluginMethod
    fun getFrontSharingStatus(call: PluginCall) {
        val frontIsReady = call.getBoolean("FrontReady")
        val attachesReady = delegate.attachesReady
        // Front ready with attachments not ready rejects once and sets attachesReady, so a repeat
        // call fires the JS event. checkIntent is cleared after every branch.
        when {
            frontIsReady && attachesReady -> {
                delegate.triggerJsEvent()
                call.success()
            }
            frontIsReady && !attachesReady -> {
                call.error("Attaches to large")
                delegate.attachesReady = true
            }
            else -> call.error("AttachNotReady")
        }
        delegate.checkIntent = false
    }
}
