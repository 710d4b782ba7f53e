/*
 * Capacitor plugin that passes a named event from the web layer to Kraken.trackEvent and logs it
 * at debug level.
 */
package ru.rambler.mail.utils.plugins

import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import ru.rambler.mail.MainActivity
import ru.rambler.mail.utils.delegates.LoggingDelegate
import ru.talnozo.tracker.kraken.di.Kraken

@NativePlugin(name = "YandexMetrica")
class YandexMetricaPlugin: Plugin() {

    val loggingDelegate: LoggingDelegate get() = (activity as MainActivity).loggingDelegate

    @PluginMethod
    fun sendCustomEvent(call: PluginCall) {
        val eventName = call.getString("event")
        val eventParameters = call.getString("params")
        // Params arrive as one string and are sent under the event name as key, so event "open"
        // with params "x" becomes {"open": "x"}.
        Kraken.trackEvent(eventName, mapOf(eventName to eventParameters))

        loggingDelegate.logDebug("YandexMetrica", "event = $eventName, params = $eventParameters")
        call.success(JSObject())
    }
}
