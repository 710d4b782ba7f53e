package ru.rambler.mail.utils.plugins

import android.net.Uri
import android.webkit.CookieManager
import com.getcapacitor.JSObject
import com.getcapacitor.NativePlugin
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import ru.rambler.mail.MainActivityContract
import ru.rambler.mail.matches

@NativePlugin
class DownloadPlugin: Plugin() {

    @PluginMethod
    fun echo(call: PluginCall) {
        val value = call.getString("value")

        val ret = JSObject()
        ret.put("value", value)
        call.success(ret)
    }

    @PluginMethod
    fun removeAuth(call: PluginCall) {
        val cookieManager = CookieManager.getInstance()
        // No callback is passed, so the call resolves without waiting for the removal to finish.
        cookieManager.removeAllCookies(null)
        call.success(JSObject())
    }

    @PluginMethod
    override fun shouldOverrideLoad(uri: Uri): Boolean? {
        // Only the part before the query is decoded, and "+" stays "+", so the query reaches the
        // server as the link has it. Decoding can leave bare "%" characters. They are re-escaped so
        // Uri.parse does not treat them as escapes. For example, "report%25.pdf" decodes to
        // "report%.pdf" and is rebuilt as "report%25.pdf".
        val query = uri.encodedQuery?.let { "?$it" }.orEmpty()
        var newUrl = Uri.decode(uri.toString().substringBefore('?'))
        if (newUrl.contains("%")) newUrl = newUrl.replace("%", "%25")
        newUrl += query
        // Null leaves the load to normal handling. A matching URL returns true when the activity
        // is not a MainActivityContract.
        return if (uri.matches("(.*mail.rambler.ru/m/.*)|(.*mail.rambler.ru/r/download/.*)")) {
            val mainActivity = activity as? MainActivityContract
            mainActivity?.let {
                val newUri = Uri.parse(newUrl)
                it.downloadFileToUrl(newUri)
            } ?: true
        } else null
    }
}
