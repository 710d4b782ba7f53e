package ru.rambler.auth

import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.exceptions.RamblerIdException

/**
 * Получатель результатов SDK. Подписывается через [RamblerAuthSdk.subscribeToResult].
 *
 * Все методы имеют пустую реализацию, так что достаточно переопределить нужные.
 * isNative — true для входа через SDK провайдера, false для входа на веб-странице.
 */
interface RamblerIdReceiver {

    /**
     * Вход завершён, получен идентификатор сессии (rsid)
     */
    fun onSuccessAuth(ramblerSessionId: String, authType: AuthType, isNative: Boolean) {}

    fun onFailure(ex: RamblerIdException, isNative: Boolean) {}

    /**
     * Пользователь выбрал способ входа
     */
    fun onSignInClick(authType: AuthType, isNative: Boolean) {}

    /**
     * Токен провайдера, запрошенный через accessToken, без создания сессии
     */
    fun onSuccessAccessToken(accessToken: String, provider: SocialMediaProvider) {}

    /**
     * Код авторизации и nonce банка, запрошенные через accessToken.sber()
     */
    fun onSuccessSberAccessToken(authCode: String, nonce: String) {}

    fun onSuccessCaptcha(captchaToken: String) {}
}
