/*
 * Builds JSON-RPC style session requests and sends them through the suspending Api. Each public
 * method wraps one parameter object in a BaseRequest tagged with an RpcMethods constant and passes
 * the reply through resultOrThrow. Required fields that come back null (rsId, ttl,
 * sessionCopyInfo) become a RamblerIdException of type API_ERROR. Session creation takes one of
 * three request shapes: Google uses its own RPC method, Sber adds a nonce and redirect URI, and
 * every other provider sends a provider string with accessToken. All three creation paths tag the
 * request with config.mainConfig.rName as the analytics project.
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
import ru.rambler.auth.data.models.response.session_copy.SessionCopyInfoDataResponse
import ru.rambler.auth.data.models.response.session_copy.SessionCopyInfoResponse
import ru.rambler.auth.data.source.Api
import ru.rambler.auth.data.source.RpcMethods
import ru.rambler.auth.domain.RamblerSessionRepository
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.utils.notNull
import ru.rambler.auth.utils.providerValue
import ru.rambler.auth.utils.resultOrThrow

/**
 * The only state is the injected api and config plus the lazily read Sber redirect URI, so calls
 * do not depend on each other's order.
 */
internal class SessionRepository(
    private val api: Api,
    private val config: ProvidersConfig,
) : RamblerSessionRepository {

    /**
     * Read on first use, so the sberProvider check runs only when a Sber session is created and
     * apps without Sber login can still build the repository.
     */
    private val sberRedirectUri by lazy {
        config.sberProvider
            .notNull("sberProvider not initialize. Call RamblerAuthSdk.init(Application, MainConfig) { sberProvider(SberProvider) }")
            .redirectUri
    }

    override suspend fun sessionCopyInfo(
        rsId: String,
        sessionCopyToken: String,
    ): SessionCopyInfoDataResponse {
        val request = BaseRequest(
            method = RpcMethods.SESSION_COPY_INFO,
            params = listOf(
                SessionCopyInfoRequest(
                    rsId = rsId,
                    sessionCopyToken = sessionCopyToken,
                )
            )
        )

        // The reply is unwrapped twice: once by resultOrThrow, and then for the nested
        // sessionCopyInfo, which must be present.
        return api.sessionCopyInfo(request)
            .resultOrThrow()
            .sessionCopyInfoOrThrow()
    }

    override suspend fun sessionCopyCreateAuthToken(
        rsId: String,
        sessionCopyToken: String,
        status: CopySessionStatus,
    ): EmptyResponse {
        val request = BaseRequest(
            method = RpcMethods.SESSION_COPY_CREATE_AUTH_TOKEN,
            params = listOf(
                SessionCopyCreateAuthTokenRequest(
                    rsId = rsId,
                    sessionCopyToken = sessionCopyToken,
                    status = status,
                )
            )
        )

        // The EmptyResponse is returned as is, so callers only learn that the server accepted the
        // status.
        return api.sessionCopyCreateAuthToken(request)
            .resultOrThrow()
    }

    override suspend fun createSession(
        socialMediaProvider: SocialMediaProvider,
        accessToken: String,
    ): String {
        // Google is checked first because it needs a separate RPC method and never goes through
        // providerValue.
        return if (socialMediaProvider.isGoogle()) {
            createGoogleSession(accessToken)
        } else {
            // The first argument is a String, so this resolves to the private overload below
            // rather than recursing into this method.
            createSession(
                socialMediaProvider.providerValue(config),
                accessToken,
            )
        }
    }

    /**
     * Unlike the generic path, Sber sends the token in the code field, together with the nonce
     * and the configured redirect URI.
     */
    override suspend fun createSberSession(accessToken: String, nonce: String): String {
        // Uses the same CREATE_SESSION method as the generic path; only the fields of AuthRequest
        // differ.
        val request = BaseRequest(
            method = RpcMethods.CREATE_SESSION,
            params = listOf(
                AuthRequest(
                    provider = SocialMediaProvider.SBER.providerValue(config),
                    code = accessToken,
                    nonce = nonce,
                    redirectUri = sberRedirectUri,
                    via = AnalyticsRequest(
                        project = config.mainConfig.rName
                    )
                )
            )
        )

        // The session id is the rsId field of AuthResponse, and a null id turns into an exception
        // instead of an empty string.
        return api.getSessionId(request)
            .resultOrThrow()
            .rsIdOrThrow()
    }

    override suspend fun prolongateSession(rsId: String): Long {
        val request = BaseRequest(
            method = RpcMethods.PROLONGATE_SESSION,
            params = listOf(
                SessionRequest(rsId)
            )
        )

        // The returned Long is the ttl from the prolongation reply; when the server omits it, the
        // call fails with API_ERROR and returns no default.
        return api.prolongateSession(request)
            .resultOrThrow()
            .ttl ?: throw RamblerIdException(
                errorType = RamblerIdErrorType.API_ERROR,
                originalMessage = "'ttl' is null",
            )
    }

    override suspend fun destroySession(rsId: String): EmptyResponse {
        val request = BaseRequest(
            method = RpcMethods.DESTROY_SESSION,
            params = listOf(
                SessionRequest(rsId)
            )
        )

        // The rsId is sent in the request body here, whereas the avatar repository passes it as a
        // cookie.
        return api.destroySession(request)
            .resultOrThrow()
    }

    private suspend fun createGoogleSession(accessToken: String): String {
        // No provider field is set, because the RPC method itself identifies Google.
        val request = BaseRequest(
            method = RpcMethods.CREATE_SESSION_FROM_GOOGLE_TOKEN,
            params = listOf(
                AuthRequest(
                    code = accessToken,
                    via = AnalyticsRequest(
                        project = config.mainConfig.rName
                    )
                )
            )
        )

        return api.getSessionId(request)
            .resultOrThrow()
            .rsIdOrThrow()
    }

    /**
     * This sends the token as accessToken, whereas the Google and Sber requests put it in the
     * code field.
     */
    private suspend fun createSession(
        provider: String,
        accessToken: String,
    ): String {
        val request = BaseRequest(
            method = RpcMethods.CREATE_SESSION,
            params = listOf(
                AuthRequest(
                    provider = provider,
                    accessToken = accessToken,
                    via = AnalyticsRequest(
                        project = config.mainConfig.rName
                    )
                )
            )
        )

        return api.getSessionId(request)
            .resultOrThrow()
            .rsIdOrThrow()
    }

    /**
     * Shared by all three session-creation paths so that a missing rsId fails the same way
     * everywhere.
     */
    private fun AuthResponse.rsIdOrThrow(): String {
        return rsId ?: throw RamblerIdException(
            errorType = RamblerIdErrorType.API_ERROR,
            originalMessage = "'rsId' is null",
        )
    }

    /**
     * Keeps sessionCopyInfo non-null for callers; a missing block is reported as API_ERROR with
     * the field name in the message.
     */
    private fun SessionCopyInfoResponse.sessionCopyInfoOrThrow(): SessionCopyInfoDataResponse {
        return sessionCopyInfo ?: throw RamblerIdException(
            errorType = RamblerIdErrorType.API_ERROR,
            originalMessage = "'sessionCopyInfo' is null",
        )
    }
}
