/*
 * Serializable VK settings: app id, provider string and requested scopes.
 */
package ru.rambler.auth.configs

import java.io.Serializable

data class VKProvider(val appId : Int,
                      val provider : String,
                      val scopes : List<Scopes.VK>) : Serializable
