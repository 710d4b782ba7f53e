/*
 * Activity and Intent helpers that open this app's system notification settings, tell whether an
 * intent is a RamblerAuthSdk absorb intent carrying a code, and map the night-mode bits to
 * SystemTheme.
 */
package ru.rambler.mail.utils.ext

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import ru.rambler.auth.RamblerAuthSdk
import ru.rambler.mail.data.enums.SystemTheme

fun Activity.startNotificationSettingsActivity() {
    val intent = Intent().apply {
        action = "android.settings.APP_NOTIFICATION_SETTINGS"
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
    }
    // Besides the extra set above, the package name is repeated under a key chosen by SDK level,
    // and below O the app uid is added too.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
    } else {
        intent.putExtra("app_package", packageName)
        intent.putExtra("app_uid", applicationInfo.uid)
    }

    ContextCompat.startActivity(this, intent, null)
}

fun Intent.isSber(): Boolean {
    return if (RamblerAuthSdk.isAbsorbIntent(this)) {
        // A missing data URI or a missing code parameter both give false.
        this.data?.getQueryParameter("code") != null
    } else {
        false
    }
}

fun Activity.getSystemTheme(): SystemTheme {
    return when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_YES -> SystemTheme.DARK
        Configuration.UI_MODE_NIGHT_NO -> SystemTheme.LIGHT
        else -> SystemTheme.UNKNOWN
    }
}
