/*
 * Decides whether a partner's sign-in button should be hidden, using a remote config that is
 * cached in SharedPreferences. The blocking checkConfig reads the stored fetch time and picks a
 * path: if nothing is stored or the day of year differs, it loads from configApi, writes every
 * field to the cache and then evaluates. Otherwise it evaluates from the cached fields, and falls
 * back to the network path when any of them is missing. The result is true only when the client id
 * is blacklisted or the SDK version is in the error set; warning and info versions are only
 * logged. The getters read toggles, the URL and the host whitelist that only the network path in
 * this class writes.
 */
package zaltafen.sdk.auth.repo.config

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.webkit.URLUtil
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CompletableFuture
import org.json.JSONException
import zaltafen.sdk.auth.analytics.ZaltaFenAnalyticsPlugin
import zaltafen.sdk.auth.analytics.ZaltaFenBlockReason
import zaltafen.sdk.auth.model.VersionSDKMessage
import zaltafen.sdk.auth.model.VersionSdkData
import zaltafen.sdk.auth.network.ConfigApi
import zaltafen.sdk.auth.repo.BuildConfigWrapper
import zaltafen.sdk.auth.utils.dayOfYear
import zaltafen.sdk.auth.utils.toLowerCase

class ConfigRepository(
  private val analyticsPlugin: ZaltaFenAnalyticsPlugin,
  private val configApi: ConfigApi,
  private val cacheData: SharedPreferences,
  private val appContext: Context,
) {

  /**
   * Runs on CompletableFuture's default async executor, so hideActions is invoked on that
   * background thread. Any failure, including a network or JSON error, is logged and swallowed,
   * and hideActions is then not called.
   */
  fun checkConfig(clientId: String, hideActions: () -> Unit) {
    CompletableFuture.runAsync {
      try {
        if (checkConfig(clientId)) {
          hideActions()
        }
      } catch (th: Throwable) {
        Log.e(TAG, "Failed to check partner by config", th)
      }
    }
  }

  /**
   * Возвращает False, если текущего клиента нет в ЧС и версия sdk может быть поддержана
   */
  @Throws(IOException::class, JSONException::class)
  fun checkConfig(clientId: String): Boolean {
    // convert to lower case
    val clientIdLowerCase = clientId.lowercase(Locale.getDefault())

    // The same timestamp is stored as the cache time when the network path runs.
    val currentMillis = Calendar.getInstance().timeInMillis
    // A stored value of 0L, which is also the default, means no config has been fetched yet.
    val cacheMillis = cacheData.getLong(CACHE_TIME_KEY, 0L)

    return if (cacheMillis == 0L) {
      Log.d(TAG, "Start loading config from network no cache")
      checkByServerData(clientIdLowerCase, currentMillis, BuildConfigWrapper.versionSDK)
    } else if (dayOfYear(currentMillis) == dayOfYear(cacheMillis)) {
      // Freshness is only a day-of-year match: a cache written at 23:59 and checked at 00:01 gives
      // different days and forces a network load.
      Log.d(TAG, "Start check by config from cache")
      checkByCacheData(clientIdLowerCase, currentMillis, BuildConfigWrapper.versionSDK)
    } else {
      Log.d(TAG, "Start loading config from network expired cache")
      checkByServerData(clientIdLowerCase, currentMillis, BuildConfigWrapper.versionSDK)
    }
  }

  /**
   * Defaults apply until a network load has stored values: web view off, OIDC-to-app on, and null
   * for the URL and the whitelist.
   */
  fun isWebViewEnabled() = cacheData.getBoolean(CACHE_WEB_VIEW_ENABLED_KEY, false)
  fun isOIDC2appEnabled() = cacheData.getBoolean(CACHE_OIDC_2_APP_ENABLED_KEY, true)
  fun getOIDCWebUrl() = cacheData.getString(CACHE_OIDC_WEB_URL_KEY, null)
  fun getHostWhiteList() = cacheData.getStringSet(CACHE_HOST_WHITE_LIST_HOST_KEY, null)


  /**
   * Exceptions from loadConfig propagate to the caller before anything is written, so the previous
   * cache stays as it was.
   */
  private fun checkByServerData(clientId: String, currentTime: Long, currentSDKVersion: String): Boolean {
    val configModel = configApi.loadConfig()
    // Сохраняем в кеш актуальные данные
    cacheData.edit().apply {
      putLong(CACHE_TIME_KEY, currentTime)
      putStringSet(CACHE_BLACKLIST_KEY, configModel.blackList)
      putStringSet(CACHE_HOST_WHITE_LIST_HOST_KEY, configModel.hostWhiteList)
      putStringSet(CACHE_VERSION_ERROR_KEY, configModel.versionData.errorSet)
      putString(CACHE_VERSION_WARNING_KEY, configModel.versionData.warningVersion)
      putString(CACHE_VERSION_CURRENT_KEY, configModel.versionData.currentVersion)
      // An invalid URL is not written, so any URL stored by an earlier load is kept.
      if (URLUtil.isValidUrl(configModel.zaltaFenOidcWebUrl))
        putString(CACHE_OIDC_WEB_URL_KEY, configModel.zaltaFenOidcWebUrl)
      // A null toggles object falls back to the same defaults the getters use.
      putBoolean(CACHE_WEB_VIEW_ENABLED_KEY, configModel.toggles?.zaltaFenWebViewEnabled ?: false)
      putBoolean(CACHE_OIDC_2_APP_ENABLED_KEY, configModel.toggles?.sberIDOIDC2AppEnabled ?: true)
      apply()
    }
    // Проверяем полученные данные на действительность
    val versionSDKState = versionSDKMessage(configModel.versionData, currentSDKVersion)
    // versionSDKMessage has already run here, so a version analytics event can fire even for a
    // blacklisted client.
    return isInBlackList(configModel.blackList, clientId)
      || versionSDKState == VersionSDKMessage.ERROR
  }

  private fun checkByCacheData(clientId: String, currentTime: Long, currentSDKVersion: String): Boolean {
    return try {
      // A missing key makes the !! throw NullPointerException, which the catch below turns into a
      // fresh network load.
      val currentVersion = cacheData.getString(CACHE_VERSION_CURRENT_KEY, null)!!
      val warningVersion = cacheData.getString(CACHE_VERSION_WARNING_KEY, null)!!
      val errorVersionSet = cacheData.getStringSet(CACHE_VERSION_ERROR_KEY, null)!!
      val versionSDKState =
        versionSDKMessage(VersionSdkData(currentVersion, warningVersion, errorVersionSet), currentSDKVersion)
      val blackListData = cacheData.getStringSet(CACHE_BLACKLIST_KEY, null)!!
      isInBlackList(blackListData, clientId) || versionSDKState == VersionSDKMessage.ERROR
    } catch (e: NullPointerException) {
      checkByServerData(clientId, currentTime, currentSDKVersion)
    }
  }

  private fun isInBlackList(blackList: Set<String>, clientId: String): Boolean {
    // clientId is lowercased by checkConfig, and the set goes through the toLowerCase helper
    // before the lookup.
    val isInList = blackList.toLowerCase().contains(clientId)
    if (isInList) {
      // The event fires on every positive check, whether the data came from the cache or the
      // network.
      analyticsPlugin.zaltaFenButtonBlock(ZaltaFenBlockReason.BLACKLIST)
    }
    return isInList
  }

  /**
   * Branch order matters: the error set wins over the warning bound, which wins over the
   * newer-version check. Versions compare part by part as numbers, so with warning "2.3.0" both
   * "2.3.0" and "2.2.9" give WARNING, and "2.10.0" is newer than "2.9.0".
   */
  private fun versionSDKMessage(versionData: VersionSdkData, currentSDKVersion: String): VersionSDKMessage = when {
    // Проверяем версию SDK на ошибочность
    versionData.errorSet.contains(currentSDKVersion) -> {
      // Exact string match only: "2.3" does not match an error entry "2.3.0".
      analyticsPlugin.zaltaFenButtonBlock(ZaltaFenBlockReason.SDK_VERSION)
      Log.e(TAG, logText(VersionSDKMessage.ERROR, versionData.currentVersion))
      VersionSDKMessage.ERROR
    }
    // Проверяем версию SDK на предупреждение
    currentSDKVersion.comparable <= versionData.warningVersion.comparable -> {
      // Логгируем предупреждение
      Log.w(TAG, logText(VersionSDKMessage.WARNING, versionData.currentVersion))
      VersionSDKMessage.WARNING
    }
    // Проверяем версию SDK на присутствие более свежей версии
    currentSDKVersion.comparable < versionData.currentVersion.comparable -> {
      // Логгируем информационноне сообщение о необходимости перейти на актуальную версию SDK
      Log.i(TAG, logText(VersionSDKMessage.INFO, versionData.currentVersion))
      // Example: with SDK "2.3.0", warning "2.2.0" and current "2.4.0", the padded
      // "000000002.000000003.000000000" sorts below "000000002.000000004.000000000", which gives
      // INFO. A shorter form such as "2.3" sorts below "2.3.0".
      VersionSDKMessage.INFO
    }
    else -> VersionSDKMessage.CURRENT
  }

  /** Each part zero-padded, so plain string order is numeric order part by part. */
  private val String.comparable get() = split(".").joinToString(".") { it.padStart(9, '0') }

  /**
   * The enum supplies a string resource, and the server's current version fills its format
   * argument.
   */
  private fun logText(messageType: VersionSDKMessage, currentVersion: String): String =
    appContext.getString(messageType.logMessageRes, currentVersion)

  private companion object {
    private const val TAG = "ConfigRepository"

    private const val CACHE_BLACKLIST_KEY = "sber_id_blacklist_cache_data_key"
    private const val CACHE_VERSION_ERROR_KEY = "sber_id_error_version_sdk_key"
    private const val CACHE_VERSION_WARNING_KEY = "sber_id_warning_version_sdk_key"
    private const val CACHE_VERSION_CURRENT_KEY = "sber_id_current_version_sdk_key"
    private const val CACHE_OIDC_WEB_URL_KEY = "sber_id_oidc_web_url_key"
    private const val CACHE_WEB_VIEW_ENABLED_KEY = "sber_id_web_view_enabled_key"
    // Renaming any of these keys orphans the stored values; renaming this one makes the next check
    // treat the cache as empty and reload.
    private const val CACHE_TIME_KEY = "sber_id_config_cache_time_key"
    private const val CACHE_HOST_WHITE_LIST_HOST_KEY = "sber_id_host_white_list_cache_data_key"
    private const val CACHE_OIDC_2_APP_ENABLED_KEY = "sber_id_oidc_2_app_enabled_key"
  }

}
