/*
 * Lists the social sign-in providers, each with its names, a display order number and Android icon
 * and title resources. Each entry has two lookup keys: provider, matched by parse, and
 * rawProvider, matched by parseByRawProvider. Both lookups return null when nothing matches. The
 * is-helpers cover only five providers, the same five that accountsForAttaching returns.
 */
package ru.rambler.auth.configs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.io.Serializable

import ru.rambler.auth.R

enum class SocialMediaProvider(
    val provider: String,
    internal val rawProvider: String,
    internal val internalName: String,
    val orderId: Int,
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int
) : Serializable {

    GOOGLE("google", "google", "google-standalone", 0, R.drawable.rambler_auth_sdk_ic_google,
        R.string.rambler_auth_sdk_title_google),
    VK("vkontakte", "vkontakte", "vkontakte-standalone", 1, R.drawable.rambler_auth_sdk_ic_vk,
        R.string.rambler_auth_sdk_title_vk),
    FACEBOOK("facebook", "facebook", "facebook-standalone", 2, R.drawable.rambler_auth_sdk_ic_facebook,
        R.string.rambler_auth_sdk_title_facebook),
    OK("odnoklassniki", "odnoklassniki", "odnoklassniki-standalone", 3, R.drawable.rambler_auth_sdk_ic_ok,
        R.string.rambler_auth_sdk_title_ok),
    /**
     * SBER is the one entry whose provider and rawProvider differ, so parse needs "sberbank_v2"
     * while parseByRawProvider needs "sberbank".
     */
    SBER("sberbank_v2", "sberbank", "sberbank", 4, R.drawable.rambler_auth_sdk_ic_sber,
            R.string.rambler_auth_sdk_title_sber),
    MAIL_RU("mailru", "mailru", "", 5, R.drawable.rambler_auth_sdk_ic_mail_ru, R.string.rambler_auth_sdk_title_mail_ru),
    MOS_RU("pgumosru", "pgumosru", "", 8, R.drawable.rambler_auth_sdk_ic_mos_ru, R.string.rambler_auth_sdk_title_mos_ru),
    LIVE_JOURNAL("livejournal", "livejournal", "", 9, R.drawable.rambler_auth_sdk_ic_live_journal, R.string.rambler_auth_sdk_title_live_journal),
    APPLE("apple", "apple", "apple", 10, R.drawable.rambler_auth_sdk_ic_apple, R.string.rambler_auth_sdk_title_apple);

    fun isGoogle() = this == GOOGLE
    fun isSber() = this == SBER
    fun isVK() = this == VK
    fun isFacebook() = this == FACEBOOK
    fun isOK() = this == OK

    companion object {

        /**
         * Scans every constant in declaration order, returning the first exact, case-sensitive
         * match or null.
         */
        fun parse(provider: String) = values().find { it.provider == provider }

        /**
         * Works like parse but compares rawProvider; the two give different results only for SBER.
         */
        fun parseByRawProvider(provider: String) = values().find { it.rawProvider == provider }

        /**
         * Builds a new list each call, with the five providers in orderId order, 0 through 4.
         */
        fun accountsForAttaching() = listOf(GOOGLE, VK, FACEBOOK, OK, SBER)
    }
}
