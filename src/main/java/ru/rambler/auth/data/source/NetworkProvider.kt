/*
 * Builds two Retrofit services at construction, api and avatarApi, each with its own base URL and
 * its own OkHttpClient from getClient. The two differ only in their config interceptor and in the
 * Moshi adapters used to convert bodies.
 */
package ru.rambler.auth.data.source

import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ru.rambler.auth.configs.SystemConfig

internal class NetworkProvider(
    baseUrl: String,
    avatarsBaseUrl: String,
    private val systemConfig: SystemConfig
) {

    /**
     * Only this Moshi instance registers the profile type, copy-session status and gender
     * adapters.
     */
    val api: Api = Retrofit.Builder()
        .client(getClient(BaseConfigInterceptor()))
        .baseUrl(baseUrl)
        .addConverterFactory(
            MoshiConverterFactory.create(
                Moshi.Builder()
                    .add(RpcMethodsAdapter())
                    .add(ProfileTypeAdapter())
                    .add(CopySessionStatusAdapter())
                    .add(ProfileGenderAdapter())
                    .build()
            )
        )
        .build()
        .create(Api::class.java)

    val avatarApi: AvatarApi = Retrofit.Builder()
        .client(getClient(AvatarConfigInterceptor()))
        .baseUrl(avatarsBaseUrl)
        .addConverterFactory(
            MoshiConverterFactory.create(
                Moshi.Builder()
                    .add(RpcMethodsAdapter())
                    .build()
            )
        )
        .build()
        .create(AvatarApi::class.java)

    /**
     * OkHttp runs interceptors in the order they are added, so the optional SystemConfig
     * interceptor sees each request before the config interceptor does, and the logger sees it
     * last.
     */
    private fun getClient(configInterceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .apply {
                systemConfig.networkInterceptor?.let {
                    addInterceptor(it)
                }
            }
            .addInterceptor(configInterceptor)
            .addInterceptor(HttpLoggingInterceptor().apply {
                // With NONE the logger stays in the chain but logs nothing; with BODY it logs
                // headers and bodies.
                level = if (systemConfig.isEnableLogging) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            })
            .build()
    }
}
