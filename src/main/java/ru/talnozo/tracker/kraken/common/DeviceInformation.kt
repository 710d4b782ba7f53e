/*
 * Gathers device, app and locale facts for a tracking library from Android Build constants, JVM
 * system properties and the application context reached through LibraryModule. Every getter is a
 * companion function, so no instance is needed. The getters that use the window manager or package
 * manager catch exceptions, log them and return a fallback string. getStaticId declares
 * CameraAccessException and does not catch it. getDataForWebView combines several getters with the
 * settings, session and id interactors into one JSON string, and it can only be called from a
 * coroutine because it is a suspend function.
 */
package ru.talnozo.tracker.kraken.common

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.WindowMetrics
import java.nio.charset.Charset
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ru.talnozo.tracker.kraken.common.extension.addIfNonNullValue
import ru.talnozo.tracker.kraken.common.extension.toJsonString
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.di.IdModule
import ru.talnozo.tracker.kraken.di.LibraryModule
import ru.talnozo.tracker.kraken.di.SessionModule
import ru.talnozo.tracker.kraken.di.SettingsModule
import ru.talnozo.tracker.kraken.log.Logger
import ru.talnozo.tracker.kraken.static_id.impl.BuildProviderImpl
import ru.talnozo.tracker.kraken.static_id.impl.CameraProviderImpl
import ru.talnozo.tracker.kraken.static_id.impl.DeviceProviderImpl
import ru.talnozo.tracker.kraken.static_id.impl.DeviceStaticIdProviderImpl

/**
 * Holds no state of its own; all behaviour lives in the companion object.
 */
internal class DeviceInformation {
    companion object {
        fun getManufacturer() : String = Build.MANUFACTURER

        /**
         * Returns the screen size as width x height in pixels, e.g. 1080x2400. On Android R and
         * later it reads the bounds of the maximum window metrics. Earlier versions read the
         * default display's metrics. A missing window manager or any exception ends in the string
         * unknown.
         */
        fun getScreenSizes(): String {
            try {
                val context = LibraryModule.application.applicationContext
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?

                windowManager?.let {
                    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val windowMetrics: WindowMetrics = it.maximumWindowMetrics
                        val bounds: Rect = windowMetrics.bounds

                        "${bounds.width()}x${bounds.height()}"
                    } else {
                        val displayMetrics = DisplayMetrics()

                        @Suppress("DEPRECATION")
                        it.defaultDisplay.getMetrics(displayMetrics)

                        val height = displayMetrics.heightPixels
                        val width = displayMetrics.widthPixels

                        "${width}x$height"
                    }
                }
            } catch (exception: Exception) {
                Logger.log("EventRepository.getScreenSizes(): exception = $exception")

                exception.printStackTrace()
            }

            return "unknown"
        }

        fun getProductPlatform(): String = Build.PRODUCT

        /**
         * Returns default charset of the Java virtual machine.
         */
        fun getEncoding(): String = Charset.defaultCharset().toString()

        /**
         * Locale.toString joins language and country with an underscore, e.g. en_US.
         */
        fun getLanguage(): String {
            return defaultLocale().toString()
        }

        // Offset in minutes, sign inverted (positive west of UTC)
        fun getTimezone(): String = defaultTimezone().let { timezone ->
            (timezone.getOffset(Date().time) / 60000 * -1).toString()
        }

        /**
         * Uses the host application's package name as the scope value.
         */
        fun getAdtechScope(): String {
            val context = LibraryModule.application.applicationContext

            return context.packageName
        }

        fun getFingerprint(): String = Build.FINGERPRINT

        /**
         * Looks up the label of the host app's own package; any failure is logged and yields
         * unknown.
         */
        fun getAppName(): String {
            try {
                val context = LibraryModule.application.applicationContext
                val applicationInfo = context.packageManager.getApplicationInfo(
                    context.applicationInfo.packageName,
                    0
                )

                return context.packageManager.getApplicationLabel(applicationInfo).toString()
            } catch (exception: Exception) {
                Logger.log("TrackingRepository.getAppName() error = $exception")

                exception.printStackTrace()
            }

            return "unknown"
        }

        /**
         * Prefers versionName. When versionName is null, it falls back to the numeric version
         * code, using longVersionCode from Android P on. If the package lookup throws, the initial
         * not set value is returned.
         */
        fun getAppVersion(): String {
            var versionName = "not set"

            try {
                val context = LibraryModule.application.applicationContext
                val packageInfo: PackageInfo? = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_ACTIVITIES
                )

                if (packageInfo != null) {
                    if (packageInfo.versionName == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            versionName = packageInfo.longVersionCode.toString()
                        } else {
                            @Suppress("DEPRECATION")
                            versionName = packageInfo.versionCode.toString()
                        }
                    } else
                        versionName = packageInfo.versionName
                }
            } catch (exception: Exception) {
                Logger.log("TrackingRepository.getAppVersion() error = $exception")

                exception.printStackTrace()
            }

            return versionName
        }

        /**
         * Builds new provider objects on every call and delegates to DeviceStaticIdProviderImpl.
         * CameraAccessException propagates, so callers must handle it.
         */
        @Throws(CameraAccessException::class)
        fun getStaticId(): String {
            val buildProvider = BuildProviderImpl()
            val cameraProvider = CameraProviderImpl(LibraryModule.application.applicationContext)
            val deviceProvider = DeviceProviderImpl()
            val staticIdProvider = DeviceStaticIdProviderImpl(buildProvider, cameraProvider, deviceProvider)

            return staticIdProvider.getDeviceStaticId()
        }

        fun getDevice(): String = Build.DEVICE

        fun getModel(): String = Build.MODEL

        /**
         * System properties can be absent, so both OS getters return nullable strings.
         */
        fun getOS(): String? = System.getProperty("os.name")

        fun getOSVersion(): String? = System.getProperty("os.version")

        fun getColorDepth(): String = "1"

        /**
         * Builds a JSON string of session, app, device and id values. Settings, session data and
         * ids are read through the module singletons on each call, so the result reflects their
         * state at that moment.
         */
        suspend fun getDataForWebView(): String {
            val dataBuilder = StringBuilder()

            // Only the first stored settings entry is used. With no settings, projectId falls back
            // to an empty string for both the session lookup and the top100 lookup.
            val settings = SettingsModule
                .settingsInteractor
                .loadAllSettings()
                ?.firstOrNull()

            // Each addIfNonNullValue call returns the map, so the entries chain onto one mutable
            // map. os_info is built with string templates, so a null OS name or version appears as
            // the text null, e.g. null 5.10.
            val paramsMapWithGoogleAdvertisingId: MutableMap<String, String> = emptyMap<String, String>()
                .toMutableMap()
                .addIfNonNullValue(
                    "session_id",
                    SessionModule.sessionInteractor.getData(projectId = settings?.projectId ?: "")
                )
                .addIfNonNullValue("app_name", getAppName())
                .addIfNonNullValue("app_ver", getAppVersion())
                .addIfNonNullValue("dvc_type", "android")
                .addIfNonNullValue("os_info", "${getOS()} ${getOSVersion()}")
                .addIfNonNullValue("dvcid_type", "3")
                .addIfNonNullValue("dvc_id", IdModule.idInteractor.getGaid())
                .addIfNonNullValue("dvc_mnfc", getManufacturer())
                .addIfNonNullValue("dvc_mdl", getModel())
                .addIfNonNullValue("android_id", IdModule.idInteractor.getAndroidId())
                .addIfNonNullValue("app_set_id", IdModule.idInteractor.getAppSetId())

            // top100_id and static_id are added after the base map is built. static_id comes from
            // idInteractor.getDeviceUuid, not from getStaticId.
            val top100Id = IdModule
                .idInteractor
                .getTop100Id(settings?.projectId ?: "")

            dataBuilder.append(
                paramsMapWithGoogleAdvertisingId
                    .addIfNonNullValue("top100_id", top100Id)
                    .addIfNonNullValue("static_id", IdModule.idInteractor.getDeviceUuid())
                    .toJsonString()
            )

            return dataBuilder.toString()
        }

        /**
         * Locale and timezone are read through these helpers, so getLanguage and getTimezone share
         * one source.
         */
        fun defaultLocale(): Locale = Locale.getDefault()

        fun defaultTimezone(): TimeZone = TimeZone.getDefault()

        fun mapToEvent(): Event? {
            return null
        }
    }
}
