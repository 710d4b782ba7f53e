/*
 * Shared helpers for the auth SDK. They cover type and null checks that throw with a caller
 * message, and unwrapping of API responses that turns an embedded error into RamblerIdException.
 * They also cover system-bar appearance toggles that pick an API by SDK level, and small string,
 * color, asset, MIME and theme conversions. The functions hold no state, and none calls another
 * except providerValue, which relies on notNull so that a missing provider fails with an init
 * hint.
 */
package ru.rambler.auth.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import android.webkit.MimeTypeMap
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.KotlinNullPointerException
import retrofit2.HttpException
import retrofit2.Response
import ru.rambler.auth.ProvidersConfig
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.data.models.base.BaseResponse
import ru.rambler.auth.data.models.base.BaseResult
import ru.rambler.auth.domain.models.ThemeMode
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException

/**
 * The reified T lets the `is T` check run at runtime. On a mismatch, require throws
 * IllegalArgumentException with message; otherwise the smart-cast value is returned.
 */
inline fun <reified T> requireInstance(value: Any?, message: String): T {
    require(value is T) { message }
    return value
}

/**
 * Throws IllegalStateException carrying the given text when the receiver is null; otherwise
 * returns it typed as non-null.
 */
fun <T: Any> T?.notNull(lazyMessage: String): T {
    return checkNotNull(this) { lazyMessage }
}

/**
 * Wraps the StartActivityForResult contract. As with any registerForActivityResult call, it must
 * run before the activity reaches STARTED, for example in onCreate or in a field initializer.
 */
fun ComponentActivity.registerResultContracts(callback: ActivityResultCallback<ActivityResult>): ActivityResultLauncher<Intent> {
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback)
}

fun <T: BaseResult> BaseResponse<T>.resultOrThrow() : T {
    // An error counts as present when either its code or its message is set. An error object with
    // both fields null still lets the result through.
    if (result.error?.code != null || result.error?.message != null) {
        throw RamblerIdException(
            errorType = RamblerIdErrorType.API_ERROR,
            originalCode = result.error?.code,
            originalMessage = result.error?.message
        )
    } else {
        return result
    }
}

/**
 * Uses the same error test as the BaseResponse overload, preceded by transport checks. A non-2xx
 * status throws HttpException before the body is read, and a 2xx with no body throws
 * KotlinNullPointerException.
 */
fun <T: BaseResult> Response<BaseResponse<T>>.resultOrThrow(): T {
    if (!isSuccessful)
       throw HttpException(this)

    val body = body() ?: throw KotlinNullPointerException("body is null")
    if (body.result.error?.code != null || body.result.error?.message != null) {
        throw RamblerIdException(
            errorType = RamblerIdErrorType.API_ERROR,
            originalCode = body.result.error?.code,
            originalMessage = body.result.error?.message
        )
    } else {
        return body.result
    }
}

internal fun Activity.setWindowLightNavigationBar(isLightNavigationBar: Boolean) {
    if (isLightNavigationBar) {
        when {
            // On API 30+ the mask argument limits the change to the navigation-bar flag, leaving
            // other appearance bits untouched. If insetsController is null, nothing happens.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
            // API 26 to 29 use the deprecated visibility flags, and OR-ing keeps any flags already
            // set. Below API 26 no branch matches, so the call does nothing.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
    } else {
        when {
            // Passing 0 as the value with the flag as the mask clears just that one flag.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                window.insetsController?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
            // AND with the inverted flag removes only the light-navigation bit and keeps every
            // other visibility flag.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }
}

/**
 * Uses the same scheme as setWindowLightNavigationBar but for the status bar. Its light flag
 * exists from API 23, so the fallback branch starts at M instead of O.
 */
internal fun Activity.setWindowLightStatusBar(isLightStatusBar: Boolean) {

    if (isLightStatusBar) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    } else {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                window.insetsController?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}

/**
 * Applies form-style URL encoding: a space becomes '+' and reserved characters are
 * percent-encoded, so "a b&c" becomes "a+b%26c".
 */
internal fun String.encodeToUTF8(): String = URLEncoder.encode(this, StandardCharsets.UTF_8.name())

// Alpha is forced to FF so the hex string always has 8 digits before it is dropped
internal val Int.hexColor: String
    get() = Integer.toHexString(this or 0xFF000000.toInt()).substring(2).let { "#$it" }

/**
 * Reads the whole asset into one string and closes the stream through use. A missing file throws
 * IOException from assets.open.
 */
internal fun Context.openAsset(fileName: String): String =
    assets.open(fileName).bufferedReader().use { it.readText() }

/**
 * The extension is taken from the file URI string of this path. The result is null when
 * MimeTypeMap has no MIME type for that extension.
 */
internal fun File.getMediaTypeOrNull(): String? = MimeTypeMap.getFileExtensionFromUrl(this.toUri().toString())?.let { extension ->
     MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
}

/**
 * Returns Nothing, so it fits in any expression position, and every call throws
 * UnsupportedOperationException.
 */
internal fun noImpl(): Nothing = throw UnsupportedOperationException("Not implemented, should not be called")

/**
 * Maps each of the four supported providers to its provider value from config. A supported but
 * unconfigured provider fails in notNull with IllegalStateException and an init hint, and any
 * other enum value throws IOException.
 */
internal fun SocialMediaProvider.providerValue(config: ProvidersConfig) = when(this) {
    SocialMediaProvider.VK -> config.vkProvider.notNull("vkProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { vkProvider(VkProvider) }").provider
    SocialMediaProvider.FACEBOOK -> config.fbProvider.notNull("fbProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { fbProvider(FbProvider) }").provider
    SocialMediaProvider.OK -> config.okProvider.notNull("okProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { okProvider(OkProvider) }").provider
    SocialMediaProvider.SBER -> config.sberProvider.notNull("sberProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { sberProvider(SberProvider) }").provider
    else -> throw IOException("$this does not have provider")
}

internal fun Resources.getCurrentTheme(): ThemeMode {
    // Masking uiMode keeps only the night bits. Undefined and any unexpected value fall back to
    // LIGHT, so only an explicit night setting yields NIGHT.
    return when (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_YES -> {
            ThemeMode.NIGHT
        }
        Configuration.UI_MODE_NIGHT_NO,
        Configuration.UI_MODE_NIGHT_UNDEFINED -> {
            ThemeMode.LIGHT
        }
        else -> ThemeMode.LIGHT
    }
}

/**
 * ContextCompat.getColor resolves the color through this context, including its theme on API 23
 * and later.
 */
internal fun Context.getColorCompat(@ColorRes colorResId: Int) =
    ContextCompat.getColor(this, colorResId)
