/*
 * Maps each identity provider's permission names to the form that provider's client library takes:
 * VK entries wrap VKScope values, Google entries wrap Play Services Scope objects, and Sber, OK
 * and FB entries hold plain strings. Each nested enum has a public default() list and an internal
 * getFormatted() that turns a caller's list into the shape that provider needs. The VK and FB
 * converters keep it a list, OK gives an array, Sber joins everything into one string, and Google
 * splits off a fixed lead scope.
 */
package ru.rambler.auth.configs

import com.google.android.gms.common.api.Scope
import com.vk.api.sdk.auth.VKScope

object Scopes {

    /**
     * Each constant wraps the matching VKScope value, so a caller never handles VKScope directly.
     */
    enum class VK(val scope: VKScope) {
        NOTIFY(VKScope.NOTIFY),
        FRIENDS(VKScope.FRIENDS),
        PHOTOS(VKScope.PHOTOS),
        AUDIO(VKScope.AUDIO),
        VIDEO(VKScope.VIDEO),
        STORIES(VKScope.STORIES),
        PAGES(VKScope.PAGES),
        STATUS(VKScope.STATUS),
        NOTES(VKScope.NOTES),
        MESSAGES(VKScope.MESSAGES),
        WALL(VKScope.WALL),
        ADS(VKScope.ADS),
        OFFLINE(VKScope.OFFLINE),
        DOCS(VKScope.DOCS),
        GROUPS(VKScope.GROUPS),
        NOTIFICATIONS(VKScope.NOTIFICATIONS),
        STATS(VKScope.STATS),
        EMAIL(VKScope.EMAIL),
        MARKET(VKScope.MARKET),
        PHONE(VKScope.PHONE);

        companion object {

            fun default(): List<VK> {
                return listOf(EMAIL)
            }

            /**
             * Keeps input order and duplicates; an empty input gives an empty list.
             */
            internal fun getFormatted(scopes: List<VK>): List<VKScope> {
                return scopes.map { it.scope }
            }
        }
    }

    enum class Sber(val scope: String) {
        OPENID("openid"),
        FULL_NAME("name"),
        /**
         * The constant names differ from the sent strings here, so FULL_NAME goes out as "name".
         */
        MAINDOC("maindoc"),
        EMAIL("email"),
        INN("inn"),
        SNILS("snils"),
        MOBILE("mobile"),
        BIRTHDATE("birthdate"),
        GENDER("gender"),
        PRIORITY_DOC("priority_doc"),
        ADDRESS_REG("address_reg"),
        ADDRESS_OF_ACTUAL_RESIDENCE("address_of_actual_residence"),
        ADDRESSES("addresses"),
        MARITAL_STATUS("marital_status");

        companion object {

            fun default(): List<Sber> {
                return listOf(OPENID, FULL_NAME, EMAIL, GENDER, BIRTHDATE)
            }

            /**
             * Joins the scope strings with single spaces, so default() gives "openid name email
             * gender birthdate"; order and duplicates are kept as passed.
             */
            internal fun getFormatted(scopes: List<Sber>): String {
                return scopes.joinToString(separator =  " ") { it.scope }
            }
        }
    }

    enum class Google(val scope: Scope) {
        /**
         * ID is sent as "openid", not as its constant name.
         */
        ID(Scope("openid")),
        EMAIL(Scope("email")),
        PROFILE(Scope("profile"));

        companion object {

            fun default(): List<Google> {
                return listOf(EMAIL)
            }

            /**
             * The first element is always EMAIL's scope, whether or not the caller listed it, and
             * the array holds the rest with every EMAIL removed. For example, [PROFILE, EMAIL]
             * gives (email, [profile]), and an empty list gives (email, []). Duplicates other than
             * EMAIL stay in the array.
             */
            internal fun getFormatted(scopes: List<Google>): Pair<Scope, Array<Scope>> {
                val defaultScope = EMAIL.scope
                val scopesExceptDefault = scopes.filter { it != EMAIL }.map { it.scope }.toTypedArray()
                return Pair(defaultScope, scopesExceptDefault)
            }
        }
    }

    enum class OK(val scope: String) {
        VALUABLE_ACCESS("VALUABLE_ACCESS"),
        LONG_ACCESS_TOKEN("LONG_ACCESS_TOKEN"),
        PHOTO_CONTENT("PHOTO_CONTENT"),
        GROUP_CONTENT("GROUP_CONTENT"),
        VIDEO_CONTENT("VIDEO_CONTENT"),
        APP_INVITE("APP_INVITE"),
        /**
         * The sent string is "GET_EMAIL", not the constant name EMAIL.
         */
        EMAIL("GET_EMAIL");

        companion object {

            fun default(): List<OK> {
                return listOf(EMAIL)
            }

            /**
             * Converts to an array in input order and keeps duplicates.
             */
            internal fun getFormatted(scopes: List<OK>): Array<String> {
                return scopes.map { it.scope }.toTypedArray()
            }
        }
    }

    enum class FB(val scope: String) {
        EMAIL("email"),
        GAMING_USER_LOCALE("gaming_user_locale"),
        GROUPS_ACCESS_MEMBER_INFO("groups_access_member_info"),
        INSTAGRAM_BASIC("instagram_basic"),
        INSTAGRAM_CONTENT_PUBLISH("instagram_content_publish"),
        INSTAGRAM_MANAGE_COMMENTS("instagram_manage_comments"),
        PAGES_EVENTS("pages_events"),
        PAGES_MANAGE_INSTANT_ARTICLES("pages_manage_instant_articles"),
        PAGES_MANAGE_ENGAGEMENT("pages_manage_engagement"),
        PAGES_MANAGE_METADATA("pages_manage_metadata"),
        PAGES_MANAGE_POSTS("pages_manage_posts"),
        PAGES_MESSAGING("pages_messaging"),
        PAGES_READ_ENGAGEMENT("pages_read_engagement"),
        PAGES_READ_USER_CONTENT("pages_read_user_content"),
        PAGES_SHOW_LIST("pages_show_list"),
        PAGES_USER_GENDER("pages_user_gender"),
        PAGES_USER_LOCALE("pages_user_locale"),
        PAGES_USER_TIMEZONE("pages_user_timezone"),
        PUBLIC_PROFILE("public_profile"),
        PUBLISH_TO_GROUPS("publish_to_groups"),
        PUBLISH_VIDEO("publish_video"),
        USER_AGE_RANGE("user_age_range"),
        USER_BIRTHDAY("user_birthday"),
        USER_FRIENDS("user_friends"),
        USER_GENDER("user_gender"),
        USER_HOMETOWN("user_hometown"),
        USER_LINK("user_link"),
        USER_LOCATION("user_location"),
        USER_PHOTOS("user_photos"),
        USER_POSTS("user_posts"),
        USER_VIDEOS("user_videos");

        companion object {

            /**
             * Unlike VK, OK and Google, whose defaults hold only EMAIL, the FB default asks for
             * two permissions.
             */
            fun default(): List<FB> {
                return listOf(EMAIL, PUBLIC_PROFILE)
            }

            /**
             * Returns the raw permission strings in input order and keeps duplicates.
             */
            internal fun getFormatted(scopes: List<FB>): List<String> {
                return scopes.map { it.scope }
            }
        }
    }
}
