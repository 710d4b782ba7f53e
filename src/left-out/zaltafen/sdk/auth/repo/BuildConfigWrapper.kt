/*
 * Supplies the fixed SDK version string that the config checks compare against.
 */
package zaltafen.sdk.auth.repo

object BuildConfigWrapper {
    val versionSDK: String
        get() = "2.3.0"
}
