/*
 * Builds a Retrofit client for one form-encoded POST that trades a sign-in code for a token;
 * create() adds Gson for the JSON reply and RxJava 2 so the call comes back as an Observable.
 */
package app.api

import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import solmenia.app.tvremote.model.GGToken

/** Google's OAuth token endpoint: exchanges the sign-in's server auth code for an access token. */
interface ApiClientFactory {
    @FormUrlEncoded
    @POST("token")
    fun token(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code") code: String
    ): Observable<GGToken>

    companion object {
        // The root comes from the tvremote.google_api_root system property when it is set, and
        // otherwise from Google's default; it must end in a slash, because the relative path token
        // is resolved against it.
        fun create(): ApiClientFactory = Retrofit.Builder()
            .baseUrl(System.getProperty("tvremote.google_api_root", "https://oauth2.googleapis.com/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiClientFactory::class.java)
    }
}
