/*
 * Capacitor plugin through which the web layer drives the app passcode. It opens PassCodeActivity
 * to set up or change a code, clears the code, and reports the passcode state and logout flag kept
 * by ShowPassCodeDelegate. Each method resolves its call once its own step is done.
 */
package ru.rambler.mail.utils.plugins

import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import ru.rambler.mail.MainActivity
import ru.rambler.mail.passcode.PassCodeActivity
import ru.rambler.mail.utils.delegates.ShowPassCodeDelegate

@NativePlugin(name = "PassCode")
class PassCodePlugin: Plugin() {

    val delegate: ShowPassCodeDelegate get() = (activity as MainActivity).showPassCodeDelegate

    @PluginMethod
    fun showPinCodeSuggest(call: PluginCall) = call.success()

    @PluginMethod
    fun updatePinState(call: PluginCall) {
        val state = call.getBoolean("state")
        // True opens the setup screen and false removes the stored passcode. Either way the call
        // resolves at once, before any setup is finished.
        if (state) {
            val intent = PassCodeActivity.newSetupPassCodeIntent(context)
            activity.startActivity(intent)
            call.success()
        } else {
            delegate.clearPassCode()
            call.success()
        }
    }

    @PluginMethod
    fun restorePin(call: PluginCall) {
        val intent = PassCodeActivity.newChangePassCodeIntent(context)
        activity.startActivity(intent)
        call.success()
    }

    @PluginMethod
    fun getCodeStatus(call: PluginCall) {
        val isCodeExist = delegate.isPassCodeExist()

        // code_dismissed is always reported as true, whatever the delegate holds.
        val json = JSObject()
            .put("code", isCodeExist)
            .put("code_dismissed", true)
        call.success(json)
    }

    @PluginMethod
    fun _clearPinCodeState(call: PluginCall) {
        delegate.clearPassCode()
        call.success()
    }

    @PluginMethod
    fun logout(call: PluginCall) {
        val logout = delegate.isLogout()

        val json = JSObject().put("isLogout", logout)
        call.success(json)
    }

    @PluginMethod
    fun frontIsLogout(call: PluginCall) {
        val isLogout = call.getBoolean("isLogout")
        // Only an explicit true resets the passcode state, and false or missing leaves it alone.
        if (isLogout == true) {
            delegate.clearPassCodeReset()
        }
        call.success()
    }

}
