/*
 * Turns social and Sber logins, session prolongation, session destruction and session copying into
 * JSON-RPC requests, and runs each one synchronously through a Retrofit Call from Api. Each method
 * wraps one params object in a single-element list inside BaseRequest with the matching RpcMethods
 * name. It then calls execute() on the calling thread and unwraps the body with resultOrThrow. The
 * session-creation and copy-info calls also pass the result through private extensions, which turn
 * a missing rsId or sessionCopyInfo into a RamblerIdException of type API_ERROR. ProvidersConfig
 * supplies the provider values, the analytics rName sent as via, and the Sber redirect URI.
 */
package ru.rambler.auth.data.repository

import ru.rambler.auth.ProvidersConfig
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.data.models.base.BaseRequest
import ru.rambler.auth.data.models.base.EmptyResponse
import ru.rambler.auth.data.models.request.AnalyticsRequest
import ru.rambler.auth.data.models.request.AuthRequest
import ru.rambler.auth.data.models.request.SessionRequest
import ru.rambler.auth.data.models.request.session_copy.CopySessionStatus
import ru.rambler.auth.data.models.request.session_copy.SessionCopyCreateAuthTokenRequest
import ru.rambler.auth.data.models.request.session_copy.SessionCopyInfoRequest
import ru.rambler.auth.data.models.response.AuthResponse
import ru.rambler.auth.data.models.response.ProlongateResponse
import ru.rambler.auth.data.models.response.session_copy.SessionCopyInfoDataResponse
import ru.rambler.auth.data.models.response.session_copy.SessionCopyInfoResponse
import ru.rambler.auth.data.source.Api
import ru.rambler.auth.data.source.RpcMethods
import ru.rambler.auth.domain.SyncRamblerSessionRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.utils.notNull
import ru.rambler.auth.utils.providerValue
import ru.rambler.auth.utils.resultOrThrow

/**
 * The only state is the lazily computed Sber redirect URI, and Kotlin's default lazy
 * initialisation is synchronized. All network waiting happens on whichever thread invokes a
 * method.
 */
internal class SyncSessionRepository(
    private val api: Api,
    private val config: ProvidersConfig,
) : SyncRamblerSessionRepository {

    /**
     * Evaluated once on first use, so the notNull check on the Sber provider runs only when a Sber
     * session is created, not in apps that only log in through other providers.
     */
    private val sberRedirectUri by lazy {
        config.sberProvider.notNull(
            "sberProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { sberProvider(SberProvider) }"
        ).redirectUri
    }

    /**
     * Although declared suspend, it waits in execute(), which blocks the calling thread until the
     * response arrives. A successful response whose sessionCopyInfo is null still fails, with
     * API_ERROR from sessionCopyInfoOrThrow.
     */
    override suspend fun sessionCopyInfo(rsId: String, sessionCopyToken: String): SessionCopyInfoDataResponse =
        api
            .sessionCopyInfoCall(
                BaseRequest(
                    method = RpcMethods.SESSION_COPY_INFO,
                    params = listOf(SessionCopyInfoRequest(rsId, sessionCopyToken))
                )
            )
            .execute()
            .resultOrThrow()
            .sessionCopyInfoOrThrow()

    /**
     * The token pair and the status travel as one params object, and the EmptyResponse from
     * resultOrThrow is returned as is, with no further null check.
     */
    override suspend fun sessionCopyCreateAuthToken(
        rsId: String,
        sessionCopyToken: String,
        status: CopySessionStatus,
    ): EmptyResponse =
        api
            .sessionCopyCreateAuthTokenCall(
                BaseRequest(
                    method = RpcMethods.SESSION_COPY_CREATE_AUTH_TOKEN,
                    params = listOf(
                        SessionCopyCreateAuthTokenRequest(
                            rsId,
                            sessionCopyToken,
                            status
                        )
                    )
                )
            )
            .execute()
            .resultOrThrow()


    /**
     * Google tokens go to a dedicated RPC method and are sent as code with no provider field.
     * Every other provider shares CREATE_SESSION and sends its config-derived provider value with
     * accessToken.
     */
    override fun createSession(socialMediaProvider: SocialMediaProvider, accessToken: String): String =
        if (socialMediaProvider.isGoogle()) {
            createGoogleSession(accessToken)
        } else {
            // The named provider argument is a String, so this call resolves to the private
            // createSession(provider, accessToken) overload below and does not recurse into this
            // public function.
            createSession(
                provider = socialMediaProvider.providerValue(config),
                accessToken = accessToken,
            )
        }

    /**
     * Sber sends its token as code together with the nonce and the configured redirect URI. The
     * generic path sends only accessToken.
     */
    override fun createSberSession(accessToken: String, nonce: String): String =
        api
            .getSessionIdCall(
                BaseRequest(
                    method = RpcMethods.CREATE_SESSION,
                    params = listOf(
                        AuthRequest(
                            provider = SocialMediaProvider.SBER.providerValue(config),
                            code = accessToken,
                            nonce = nonce,
                            redirectUri = sberRedirectUri,
                            via = AnalyticsRequest(config.mainConfig.rName)
                        )
                    )
                )
            )
            .execute()
            .resultOrThrow()
            .rsIdOrThrow()

    /**
     * Unlike the session-creation calls, a null ttl is not treated as an error and reaches the
     * caller as null.
     */
    override fun prolongateSession(rsId: String): Long? =
        api.prolongateSessionCall(
            BaseRequest(
                method = RpcMethods.PROLONGATE_SESSION,
                params = listOf(SessionRequest(rsId))
            )
        )
            .execute()
            .resultOrThrow()
            .ttl

    /**
     * Failures surface only as exceptions from execute(), such as IOException, or from
     * resultOrThrow.
     */
    override fun destroySession(rsId: String): EmptyResponse =
        api.destroySessionCall(
            BaseRequest(
                method = RpcMethods.DESTROY_SESSION,
                params = listOf(SessionRequest(rsId))
            )
        )
            .execute()
            .resultOrThrow()

    /**
     * accessToken is nullable here and passed through unchanged, although both public callers
     * supply a non-null token. Code, nonce and redirectUri are omitted, so they keep AuthRequest's
     * default values.
     */
    private fun createSession(provider: String, accessToken: String?): String =
        api
            .getSessionIdCall(
                BaseRequest(
                    method = RpcMethods.CREATE_SESSION,
                    params = listOf(
                        AuthRequest(
                            provider = provider,
                            accessToken = accessToken,
                            via = AnalyticsRequest(config.mainConfig.rName)
                        )
                    )
                )
            )
            .execute()
            .resultOrThrow()
            .rsIdOrThrow()

    /**
     * Shares getSessionIdCall and AuthResponse with the other creation paths, so the same
     * rsIdOrThrow check applies to the Google result.
     */
    private fun createGoogleSession(accessToken: String): String =
        api
            .getSessionIdCall(
                BaseRequest(
                    method = RpcMethods.CREATE_SESSION_FROM_GOOGLE_TOKEN,
                    params = listOf(
                        AuthRequest(
                            code = accessToken,
                            via = AnalyticsRequest(config.mainConfig.rName)
                        )
                    )
                )
            )
            .execute()
            .resultOrThrow()
            .rsIdOrThrow()

    /**
     * Runs only on responses that resultOrThrow returned rather than threw on. A reply that passes
     * that step but has no rsId still fails, with API_ERROR and a message naming the field.
     */
    private fun AuthResponse.rsIdOrThrow(): String =
        rsId ?: throw RamblerIdException(RamblerIdErrorType.API_ERROR, originalMessage = "'rsId' is null")

    /**
     * Same pattern for the copy-info reply: a null sessionCopyInfo becomes API_ERROR, so callers
     * receive a non-null result.
     */
    private fun SessionCopyInfoResponse.sessionCopyInfoOrThrow(): SessionCopyInfoDataResponse =
        sessionCopyInfo ?: throw RamblerIdException(
            RamblerIdErrorType.API_ERROR,
            originalMessage = "'sessionCopyInfo' is null",
        )
}
