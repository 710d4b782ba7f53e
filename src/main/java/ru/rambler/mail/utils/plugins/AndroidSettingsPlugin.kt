/*
 * Capacitor plugin that answers web-layer calls with the device night-mode theme and the build's
 * version code and name, and opens the app's notification settings on request. Each method
 * finishes its PluginCall by resolving or rejecting it.
 */
package ru.rambler.mail.utils.plugins

import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import ru.rambler.mail.BuildConfig
import ru.rambler.mail.MainActivity
import ru.rambler.mail.data.enums.SystemTheme
import ru.rambler.mail.utils.delegates.LoggingDelegate
import ru.rambler.mail.utils.ext.getSystemTheme
import ru.rambler.mail.utils.ext.startNotificationSettingsActivity

@NativePlugin(name = "AndroidSettingsPlugin")
class AndroidSettingsPlugin: Plugin() {
    /**
     * Read anew on each access by casting the host activity, so the plugin must run inside
     * MainActivity.
     */
    val loggingDelegate: LoggingDelegate get() = (activity as MainActivity).loggingDelegate

    @PluginMethod
    fun getSystemTheme(call: PluginCall) {
        val theme: SystemTheme = activity.getSystemTheme()

        val result = JSObject().put("theme", theme)
        call.resolve(result)
    }

    @PluginMethod
    fun getAppVersion(call: PluginCall) {
        val result = JSObject()
            .put("appVersionCode", BuildConfig.VERSION_CODE)
            .put("appVersionName", BuildConfig.VERSION_NAME)
        call.resolve(result)
    }

    @PluginMethod
    fun openNotificationSettings(call: PluginCall) {
        val openSettings = call.getBoolean("openSettings")
        // A false or missing flag opens nothing and resolves at once.
        if (openSettings == true) {
            // Any Throwable from launching settings is logged at debug and error level, and the
            // call is rejected with its text.
            try {
                activity.startNotificationSettingsActivity()
                call.success()
            } catch (ex: Throwable) {
                loggingDelegate.logDebug("openNotificationChannel", ex.toString())
                loggingDelegate.logError("openNotificationChannel", ex)
                call.error(ex.toString())
            }
        } else {
            call.success()
        }
    }
}
