/*
 * Holds a finished, read-only set of authentication settings, assembled by a mutable Builder that
 * starts from a MainConfig. Builder setters replace one slot and return the builder for chaining,
 * and build() copies the current slots into a new ProvidersConfig. Because the constructor is
 * private, builder() and Builder are the way to create one.
 */
package ru.rambler.auth

import ru.rambler.auth.configs.CaptchaConfig
import ru.rambler.auth.configs.FBProvider
import ru.rambler.auth.configs.GoogleProvider
import ru.rambler.auth.configs.InnerAuthUIConfig
import ru.rambler.auth.configs.MainConfig
import ru.rambler.auth.configs.OKProvider
import ru.rambler.auth.configs.SberProvider
import ru.rambler.auth.configs.SystemConfig
import ru.rambler.auth.configs.VKProvider

class ProvidersConfig private constructor(
    val mainConfig: MainConfig,
    val systemConfig: SystemConfig,
    val innerAuthUIConfig: InnerAuthUIConfig,
    val captchaConfig: CaptchaConfig,
    val vkProvider: VKProvider?,
    val fbProvider: FBProvider?,
    val googleProvider: GoogleProvider?,
    val sberProvider: SberProvider?,
    val okProvider: OKProvider?
) {

    class Builder(private val mainConfig: MainConfig) {

        /**
         * System, UI and captcha configs start from their no-argument constructors, so build()
         * never leaves them null; providers stay null until set.
         */
        private var systemConfig = SystemConfig()
        private var innerAuthUIConfig = InnerAuthUIConfig()
        private var captchaConfig = CaptchaConfig()
        private var vkProvider: VKProvider? = null
        private var fbProvider: FBProvider? = null
        private var googleProvider: GoogleProvider? = null
        private var sberProvider: SberProvider? = null
        private var okProvider: OKProvider? = null

        /**
         * Each setter overwrites any earlier value, so the last call for a slot wins.
         */
        fun systemConfig(systemConfig: SystemConfig) = apply { this.systemConfig = systemConfig }
        fun innerAuthUIConfig(innerAuthUIConfig: InnerAuthUIConfig) = apply { this.innerAuthUIConfig = innerAuthUIConfig }
        fun captchaConfig(captchaConfig: CaptchaConfig) = apply { this.captchaConfig = captchaConfig }
        fun vk(vkProvider: VKProvider) = apply { this.vkProvider = vkProvider }
        fun fb(fbProvider: FBProvider) = apply { this.fbProvider = fbProvider }
        fun google(googleProvider: GoogleProvider) = apply { this.googleProvider = googleProvider }
        fun sber(sberProvider: SberProvider) = apply { this.sberProvider = sberProvider }
        fun ok(okProvider: OKProvider) = apply { this.okProvider = okProvider }

        /**
         * Can be called more than once; a later setter call changes only later builds, because
         * each build reads the fields at call time.
         */
        fun build() = ProvidersConfig(
            mainConfig, systemConfig, innerAuthUIConfig, captchaConfig,
            vkProvider, fbProvider, googleProvider, sberProvider, okProvider
        )

    }

    companion object {
        fun builder(mainConfig: MainConfig) = Builder(mainConfig)
    }

}
