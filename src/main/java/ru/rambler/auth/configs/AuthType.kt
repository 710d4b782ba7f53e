package ru.rambler.auth.configs

import java.io.Serializable

/**
 * Способ входа, о котором сообщают получателям результата
 *
 * Экраны веб-входа ([Login], [InnerMailRegistration], [ExternalMailRegistration], [Recovery])
 * и вход через провайдера ([SocialMedia]). [GOOGLE], [VK], [FACEBOOK], [OK] и [SBER] — это
 * [SocialMedia] с соответствующим [SocialMediaProvider], так что нативный вход и вход через тот же
 * провайдер на веб-странице дают равные значения.
 */
sealed class AuthType : Serializable {

    data object Login : AuthType()

    data object InnerMailRegistration : AuthType()

    data object ExternalMailRegistration : AuthType()

    data object Recovery : AuthType()

    data object Undefined : AuthType()

    data class SocialMedia(val socialMediaProvider: SocialMediaProvider) : AuthType()

    companion object {
        val GOOGLE: AuthType = SocialMedia(SocialMediaProvider.GOOGLE)
        val VK: AuthType = SocialMedia(SocialMediaProvider.VK)
        val FACEBOOK: AuthType = SocialMedia(SocialMediaProvider.FACEBOOK)
        val OK: AuthType = SocialMedia(SocialMediaProvider.OK)
        val SBER: AuthType = SocialMedia(SocialMediaProvider.SBER)

        fun isNotUndefined(authType: AuthType): Boolean = authType != Undefined
    }
}
