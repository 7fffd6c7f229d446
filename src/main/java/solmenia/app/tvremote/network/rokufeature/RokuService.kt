/*
 * Declares a Retrofit interface of suspend HTTP calls to a TV device: listing apps, sending key
 * events by name, and installing or launching an app by id, with each relative path resolved
 * against the Retrofit base URL.
 */
package solmenia.app.tvremote.network.rokufeature

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface RokuService {
    /**
     * The body comes back as a raw String, so the Retrofit instance needs a String-producing
     * converter and callers parse it themselves.
     */
    @Headers("Accept: application/json")
    @GET("query/apps")
    suspend fun queryTVChannels(): String

    @Headers("Accept: application/json")
    @POST("keypress/{key}")
    suspend fun keypress(
        @Path("key") key: String
    )

    @POST("keydown/{key}")
    suspend fun keydown(
        @Path("key") key: String
    )

    @POST("keyup/{key}")
    suspend fun keyup(
        @Path("key") key: String
    )

    @Headers("Accept: application/json")
    @POST("install/{appId}")
    suspend fun installApp(
        @Path("appId") appId: String
    )

    /**
     * Unlike installApp, this returns the response body as a String.
     */
    @Headers("Accept: application/json")
    @POST("launch/{appId}")
    suspend fun launchApp(
        @Path("appId") appId: String
    ): String
}
