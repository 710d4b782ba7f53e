/*
 * Holds the process-wide state of the auth SDK: one config, one receiver list, a set of async and
 * sync repositories, and one RamblerAuthSdkManager per live FragmentActivity. init must run first,
 * because it builds the config, creates the receivers and repositories over a shared
 * NetworkProvider, and registers lifecycle callbacks. Those callbacks then add and remove
 * per-activity managers as activities are created and destroyed. get, the Repository and
 * SyncRepository getters, and the subscription methods all read this state through notNull with a
 * message that asks the caller to run init.
 */
package ru.rambler.auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.MainConfig
import ru.rambler.auth.configs.SystemConfig
import ru.rambler.auth.data.repository.AvatarRepository
import ru.rambler.auth.data.repository.ProfileRepository
import ru.rambler.auth.data.repository.SessionRepository
import ru.rambler.auth.data.repository.SyncAvatarRepository
import ru.rambler.auth.data.repository.SyncProfileRepository
import ru.rambler.auth.data.repository.SyncSessionRepository
import ru.rambler.auth.data.source.NetworkProvider
import ru.rambler.auth.domain.RamblerAvatarRepository
import ru.rambler.auth.domain.RamblerProfileRepository
import ru.rambler.auth.domain.RamblerSessionRepository
import ru.rambler.auth.domain.SyncRamblerAvatarRepository
import ru.rambler.auth.domain.SyncRamblerProfileRepository
import ru.rambler.auth.domain.SyncRamblerSessionRepository
import ru.rambler.auth.utils.notNull

object RamblerAuthSdk {
    private const val BASE_URL_PROPERTY = "auth.sdk.baseUrl"

    /**
     * Keyed by activity.toString(), so get only finds a manager when it is passed the same
     * activity instance the callbacks saw. Filled in onActivityCreated and emptied in
     * onActivityDestroyed. Being a mutableMapOf, it keeps insertion order, which logout relies on.
     */
    private val ramblerAuthSdkInstances: MutableMap<String, RamblerAuthSdkManager> =
        mutableMapOf()
    /**
     * receivers and config stay null until init assigns them; the methods below that use them
     * guard the read with notNull.
     */
    private var receivers: RamblerIdReceivers? = null
    private var config: ProvidersConfig? = null
    /**
     * These six repositories are written only by init. SessionRepository is also handed to every
     * per-activity manager, so managers and Repository.session share one instance.
     */
    internal var ramblerSessionRepository: RamblerSessionRepository? = null
    internal var ramblerProfileRepository: RamblerProfileRepository? = null
    internal var ramblerAvatarRepository: RamblerAvatarRepository? = null
    internal var syncRamblerSessionRepository: SyncRamblerSessionRepository? = null
    internal var syncRamblerProfileRepository: SyncRamblerProfileRepository? = null
    internal var syncRamblerAvatarRepository: SyncRamblerAvatarRepository? = null

    /**
     * A missing entry means init has not run, the activity's class is in ignoreActivitiesName, or
     * the activity is not a FragmentActivity, because onActivityCreated skips those cases.
     */
    fun get(activity: FragmentActivity): RamblerAuthSdkManager {
        return ramblerAuthSdkInstances[activity.toString()].notNull(
            "Activity $activity not found. Maybe you didn't call " +
                    "'RamblerAuthSdk.init(Application, MainConfig) {}' " +
                    "or you specified this activity in 'ignoreActivities'"
        )
    }

    /**
     * Each getter returns the field set by init, resolved through notNull, so the non-null type
     * only holds after init.
     */
    object Repository {
        val session: RamblerSessionRepository
            get() = ramblerSessionRepository.notNull("RamblerAuthSdk not initialized. Call RamblerAuthSdk.init(Application, MainConfig) {}")

        val profile: RamblerProfileRepository
            get() = ramblerProfileRepository.notNull("RamblerAuthSdk not initialized. Call RamblerAuthSdk.init(Application, MainConfig) {}")

        val avatar: RamblerAvatarRepository
            get() = ramblerAvatarRepository.notNull("RamblerAuthSdk not initialized. Call RamblerAuthSdk.init(Application, MainConfig) {}")
    }

    /**
     * The same guarded access as Repository, for the sync variants built from the same network
     * APIs and config.
     */
    object SyncRepository {
        val session: SyncRamblerSessionRepository
            get() = syncRamblerSessionRepository.notNull("RamblerAuthSdk not initialized. Call RamblerAuthSdk.init(Application, MainConfig) {}")

        val profile: SyncRamblerProfileRepository
            get() = syncRamblerProfileRepository.notNull("RamblerAuthSdk not initialized. Call RamblerAuthSdk.init(Application, MainConfig) {}")

        val avatar: SyncRamblerAvatarRepository
            get() = syncRamblerAvatarRepository.notNull("RamblerAuthSdk not initialized. Call RamblerAuthSdk.init(Application, MainConfig) {}")
    }

    /**
     * Steps run in order: the caller's DSL block, the config build, the receivers, the network and
     * repositories, then callback registration. Only activities created after the registration at
     * the end get a manager.
     */
    fun init(application: Application, mainConfig: MainConfig, build: AuthConfigDsl.() -> Unit) {
        val configDsl = AuthConfigDsl(mainConfig)
        // The caller's block must run before builder.build(), because it fills in the builder that
        // build() reads.
        configDsl.build()
        val providersConfig = configDsl.builder.build()
        config = providersConfig

        val receivers = RamblerIdReceivers(providersConfig.systemConfig)
        this.receivers = receivers

        // The system property "auth.sdk.baseUrl" points both services at one other server;
        // without it the addresses below are used.
        val networkProvider = NetworkProvider(
            System.getProperty(BASE_URL_PROPERTY) ?: "https://id.rambler.ru/",
            System.getProperty(BASE_URL_PROPERTY) ?: "https://avatars.rambler.ru/",
            providersConfig.systemConfig
        )

        // Kept in a local with its concrete SessionRepository type, because
        // getActivityLifecycleCallbacks needs that type rather than the interface stored in the
        // field.
        val ramblerSessionRepository =
            SessionRepository(networkProvider.api, providersConfig)
        this.ramblerSessionRepository = ramblerSessionRepository
        this.ramblerProfileRepository =
            ProfileRepository(networkProvider.api, providersConfig)
        this.ramblerAvatarRepository =
            AvatarRepository(networkProvider.avatarApi)
        this.syncRamblerAvatarRepository = SyncAvatarRepository(networkProvider.avatarApi)
        this.syncRamblerProfileRepository =
            SyncProfileRepository(networkProvider.api, providersConfig)
        this.syncRamblerSessionRepository =
            SyncSessionRepository(networkProvider.api, providersConfig)

        // The callbacks capture this providersConfig, receivers and session repository directly,
        // so managers created later do not read the object's fields.
        application.registerActivityLifecycleCallbacks(
            getActivityLifecycleCallbacks(
                providersConfig,
                receivers,
                ramblerSessionRepository
            )
        )
    }

    // True when the intent's data contains the Sber redirect URI
    fun isAbsorbIntent(intent: Intent): Boolean {
        // Returns false when the intent has no data, when no sberProvider is configured, or when
        // it has no redirectUri. This is a substring test on the whole data string, not an
        // equality check. A missing config still fails through notNull.
        return intent.data?.let { data ->
            config.notNull("Config should be not null. Call RamblerAuthSdk.init(Application, MainConfig) {}")
                .sberProvider?.redirectUri?.let { data.toString().contains(it) } ?: false
        } ?: false
    }

    /**
     * Adds to the shared receivers that callSignInClick and the managers report to; it needs init
     * to have run.
     */
    fun subscribeToResult(ramblerIdReceiver: RamblerIdReceiver) {
        receivers.notNull("Receivers should be not null. Call RamblerAuthSdk.init(Application, MainConfig) {}")
            .add(ramblerIdReceiver)
    }

    fun unsubscribe(ramblerIdReceiver: RamblerIdReceiver) {
        receivers.notNull("Receivers should be not null. Call RamblerAuthSdk.init(Application, MainConfig) {}")
            .remove(ramblerIdReceiver)
    }

    fun unsubscribeAll() {
        receivers.notNull("Receivers should be not null. Call RamblerAuthSdk.init(Application, MainConfig) {}")
            .clear()
    }

    /**
     * Uses the manager of the earliest-registered live activity, since the map keeps insertion
     * order. It does nothing when no manager exists.
     */
    fun logout() {
        ramblerAuthSdkInstances.values.firstOrNull()?.login?.logout()
    }

    private fun getActivityLifecycleCallbacks(
        config: ProvidersConfig,
        receivers: RamblerIdReceivers,
        ramblerSessionRepository: SessionRepository
    ): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Compares against the activity's fully qualified class name, so a subclass of an
                // ignored activity is not ignored.
                if (config.systemConfig.ignoreActivitiesName.contains(activity::class.java.name)) {
                    return
                }
                // Activities that are not FragmentActivity are skipped silently, so get throws for
                // them later.
                val nativeActivity = activity as? FragmentActivity ?: return

                // A recreated activity is a new instance with a new toString() value, so it gets a
                // fresh manager under a new key.
                ramblerAuthSdkInstances[activity.toString()] = RamblerAuthSdkManager(
                    nativeActivity, config, receivers, ramblerSessionRepository
                )
            }

            /**
             * Uses the same ignore rule as onActivityCreated, so ignored activities, which never
             * had an entry, are not looked up.
             */
            override fun onActivityDestroyed(activity: Activity) {
                if (config.systemConfig.ignoreActivitiesName.contains(activity::class.java.name)) {
                    return
                }
                val ramblerAuthSdkManager = ramblerAuthSdkInstances[activity.toString()]
                // The manager is destroyed before its entry is removed, so its RamblerAuthManager
                // is torn down while it can still be reached.
                ramblerAuthSdkManager?.destroy()
                ramblerAuthSdkInstances.remove(activity.toString())
            }

            override fun onActivityPaused(activity: Activity) = Unit

            override fun onActivityStarted(activity: Activity) = Unit

            override fun onActivityResumed(activity: Activity) = Unit

            override fun onActivityStopped(activity: Activity) = Unit

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        }
    }

    /**
     * Notifies the shared receivers that a sign-in of this authType started; isNative defaults to
     * true for the manager's social methods.
     */
    internal fun callSignInClick(authType: AuthType, isNative: Boolean = true) {
        receivers.notNull("Receivers should be not null. Call RamblerAuthSdk.init(Application, MainConfig) {}")
            .callSignInClick(
                authType,
                isNative
            )
    }

    /**
     * Both config getters fail through notNull before init, rather than returning defaults.
     */
    internal fun getMainConfig(): MainConfig =
        config.notNull("Config should be not null. Call RamblerAuthSdk.init(Application, MainConfig) {}").mainConfig

    internal fun getSystemConfig(): SystemConfig =
        config.notNull("Config should be not null. Call RamblerAuthSdk.init(Application, MainConfig) {}").systemConfig
}
