/*
 * Builds the single Retrofit service that every request function in this package calls. It
 * combines an OkHttp client with 60-second timeouts, a custom trust manager and hostname verifier,
 * body logging, and RxJava2, scalar and Gson converters.
 */
package app.garralia.client

import network.DeviceHostnameVerifier
import app.trust.LenientTrustManager
import solmenia.app.tvremote.api.garralia.GarraliaService
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class GarraliaClient(baseUrl: String) {
	val service: GarraliaService
	init {
		val trustManagers = arrayOf<TrustManager>(LenientTrustManager(1))
		val logging = HttpLoggingInterceptor()
		logging.level = HttpLoggingInterceptor.Level.BODY
		// Redacting AUTH keeps the token sent by launchApp, listInputs and sendKey out of the
		// body-level logs.
		logging.redactHeader("AUTH")
		val sslContext = SSLContext.getInstance("SSL")
		sslContext.init(null, trustManagers, null)
		val sslSocketFactory = sslContext.socketFactory
		val okHttpBuilder = OkHttpClient.Builder().apply {
			readTimeout(60, TimeUnit.SECONDS)
			writeTimeout(60, TimeUnit.SECONDS)
			connectTimeout(60, TimeUnit.SECONDS)
			sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
			hostnameVerifier(DeviceHostnameVerifier())
			addInterceptor(logging)
		}
		val retrofit = Retrofit.Builder()
			.baseUrl(baseUrl)
			.client(okHttpBuilder.build())
			.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
			.addConverterFactory(ScalarsConverterFactory.create())
			.addConverterFactory(GsonConverterFactory.create())
			.build()
		service = retrofit.create(GarraliaService::class.java)
	}
}
