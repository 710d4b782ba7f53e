/*
 * Lists the RPC method names this client uses. Each entry carries the exact string that
 * RpcMethodsAdapter writes in its place, and getByValue maps a string back to its entry.
 */
package ru.rambler.auth.data.source

enum class RpcMethods(val value: String) {
    CREATE_SESSION_FROM_GOOGLE_TOKEN("Rambler::Id::create_session_from_google_token"),
    CREATE_SESSION("Rambler::Id::create_oauth2_web_session"),
    DESTROY_SESSION("Rambler::Id::destroy_session"),
    GET_PROFILE_INFO("Rambler::Id::get_profile_info"),
    ACTIVATE_PROFILE_PHOTO("Rambler::Avatar::set_active"),
    PROFILE_PHOTOS_LIST("Rambler::Avatar::read_metadata"),
    DELETE_PHOTO("Rambler::Avatar::delete"),
    CHANGE_PROFILE("Rambler::Id::change_profile"),
    CREATE_RATE_LIMIT_PASS_TOKEN("Rambler::Common::create_rate_limit_pass_token"),
    CREATE_RPC_PHONE_ORDER("Rambler::Common::create_rpc_phone_order"),
    ADD_ADDITIONAL_PHONE("Rambler::Id::X::add_additional_phone"),
    DELETE_ADDITIONAL_PHONE("Rambler::Id::X::remove_contact_info"),
    ATTACH_SOCIAL_PROFILE("Rambler::Id::attach_external_account"),
    DETACH_SOCIAL_PROFILE("Rambler::Id::detach_external_account"),
    PROLONGATE_SESSION("Rambler::Id::prolongate_session"),
    SESSION_COPY_INFO("Rambler::Id::Session_copy::get_info"),
    SESSION_COPY_CREATE_AUTH_TOKEN("Rambler::Id::Session_copy::create_auth_token");

    companion object {
        /**
         * Scans values() linearly, building a new array on each call, and returns the first entry
         * whose value matches exactly and case-sensitively. For example,
         * "Rambler::Id::destroy_session" gives DESTROY_SESSION, and any unknown name gives null.
         */
        fun getByValue(value: String) = values().firstOrNull { it.value == value }
    }
}
