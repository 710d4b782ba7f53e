// Stand-in for the VK SDK's access scopes (com.vk.api.sdk.auth.VKScope), which are not served in the
// shape the auth SDK calls: the scopes its Scopes.VK maps to.
package com.vk.api.sdk.auth

enum class VKScope {
    NOTIFY,
    FRIENDS,
    PHOTOS,
    AUDIO,
    VIDEO,
    STORIES,
    PAGES,
    STATUS,
    NOTES,
    MESSAGES,
    WALL,
    ADS,
    OFFLINE,
    DOCS,
    GROUPS,
    NOTIFICATIONS,
    STATS,
    EMAIL,
    MARKET,
    PHONE
}
