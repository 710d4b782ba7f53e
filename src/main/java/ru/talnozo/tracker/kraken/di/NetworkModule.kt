/*
 * Builds the network stack lazily as a chain: logging interceptor, OkHttp client, Retrofit,
 * NetworkApi, NetworkRepository and finally NetworkInteractor, the only public member. Nothing is
 * created until networkInteractor is first read, and each lazy value then pulls in the one before
 * it. Retrofit uses the shared Gson from LibraryModule, so the JSON naming rules set there apply
 * to every request and response.
 */
package ru.talnozo.tracker.kraken.di

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.talnozo.tracker.kraken.api.network.NetworkApi
import ru.talnozo.tracker.kraken.constants.Constants.REQUEST_TIMEOUT_SECONDS
import ru.talnozo.tracker.kraken.interactor.NetworkInteractor
import ru.talnozo.tracker.kraken.repository.NetworkRepository

internal object NetworkModule {

    private val httpLoggingInterceptor by lazy { provideHttpLoggingInterceptor() }
    private val okHttpClient by lazy { provideOkHttpClient(httpLoggingInterceptor) }
    /**
     * The first read here also triggers creation of LibraryModule.gson.
     */
    private val retrofit by lazy { provideRetrofit(okHttpClient, LibraryModule.gson) }
    private val networkApi by lazy { provideNetworkApi(retrofit) }
    private val networkRepository by lazy { provideNetworkRepository(networkApi) }
    val networkInteractor: NetworkInteractor by lazy { provideNetworkInteractor(networkRepository) }

    private fun provideNetworkInteractor(repository: NetworkRepository) = NetworkInteractor(repository)
    private fun provideNetworkRepository(api: NetworkApi) = NetworkRepository(api)
    private fun provideNetworkApi(retrofit: Retrofit): NetworkApi = retrofit.create(NetworkApi::class.java)

    /**
     * The base URL comes from the kraken.baseUrl system property when set, otherwise the default;
     * Retrofit requires it to end with a slash.
     */
    private fun provideRetrofit(client: OkHttpClient, gson: Gson): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("kraken.baseUrl", "https://analytics-api.example/"))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * Interceptors run in the order added, so the logger sees a request before cookies are
     * attached. All three timeouts use REQUEST_TIMEOUT_SECONDS.
     */
    private fun provideOkHttpClient(interceptor: HttpLoggingInterceptor): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .connectTimeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .addInterceptor(AddCookiesInterceptor())
        .addInterceptor(ReceivedCookiesInterceptor())
        .build()

    private fun provideHttpLoggingInterceptor() = HttpLoggingInterceptor().apply {
        // BASIC logs only request and response lines, without headers or bodies.
        level = HttpLoggingInterceptor.Level.BASIC
    }
}
