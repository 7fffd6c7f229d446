/*
 * Describes the HTTP endpoints of a Fire TV remote service as a Retrofit interface of suspend
 * functions. Every call takes a header map from the caller, so the caller must build any needed
 * headers for each request. Remote commands share one path and media commands share another, and
 * each picks its operation by the action query parameter. Overloads of those calls add an optional
 * JSON body. PIN display and verification, app listing and launching, quick settings and keyboard
 * text each use their own path. Callers get the raw Retrofit Response back and must check its
 * status themselves.
 */
package solmenia.app.tvremote.api.firetv

import solmenia.app.tvremote.api.firetv.parameters.KeyActionTypeBody
import solmenia.app.tvremote.api.firetv.parameters.KeyboardTextRequestBody
import solmenia.app.tvremote.api.firetv.parameters.ScanRequestBody
import solmenia.app.tvremote.api.firetv.parameters.ShowAuthenticationChallengeRequestBody
import solmenia.app.tvremote.api.firetv.parameters.VerifyPinRequestBody
import solmenia.app.tvremote.model.FireTVApp
import solmenia.app.tvremote.api.firetv.response.VerifyPinResponseBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FireTVRemoteAPI {
    @POST("/v1/FireTV")
    suspend fun remoteCommand(
        @HeaderMap header: Map<String, String>,
        @Query("action") action: String
    ): Response<ResponseBody>

    /**
     * Uses the same endpoint as the body-less overload, and also sends the key action type as a
     * JSON body next to the action query.
     */
    @POST("/v1/FireTV")
    suspend fun remoteCommand(
        @HeaderMap header: Map<String, String>,
        @Query("action") action: String,
        @Body keyActionTypeBody: KeyActionTypeBody
    ): Response<ResponseBody>

    @GET("/v1/FireTV/apps")
    suspend fun getApps(@HeaderMap header: Map<String, String>): Response<List<FireTVApp>>

    @POST("/v1/media")
    suspend fun mediaCommand(
        @HeaderMap header: Map<String, String>,
        @Query("action") action: String
    ): Response<ResponseBody>

    @POST("/v1/media")
    suspend fun mediaCommand(@HeaderMap header: Map<String, String?>?, @Query("action") action: String?, @Body scanRequestBody: ScanRequestBody?): Response<ResponseBody>

    @POST("/v1/media")
    suspend fun mediaCommand(
        @HeaderMap header: Map<String, String>,
        @Query("action") action: String,
        @Body keyActionTypeBody: KeyActionTypeBody
    ): Response<ResponseBody>

    @POST("/v1/FireTV/app/settings")
    suspend fun quickSettings(@HeaderMap header: Map<String, String>): Response<ResponseBody>

    /**
     * Retrofit puts the app id into the path segment and URL-encodes it.
     */
    @POST("/v1/FireTV/app/{id}")
    suspend fun openApp(
            @HeaderMap header: Map<String, String>,
            @Path("id") appId: String): Response<ResponseBody>

    /**
     * Apart from getApps, only this call decodes its body into a typed object.
     */
    @POST("v1/FireTV/pin/verify")
    suspend fun verifyPin(
        @HeaderMap header: Map<String, String>,
        @Body verifyPinRequestBody: VerifyPinRequestBody
    ): Response<VerifyPinResponseBody>

    @POST("/v1/FireTV/pin/display")
    suspend fun showAuthenticationChallenge(
        @HeaderMap header: Map<String, String>,
        @Body showAuthenticationChallengeRequestBody: ShowAuthenticationChallengeRequestBody,
    ): Response<ResponseBody>

    @POST("/v1/FireTV/keyboard")
    suspend fun sendKeyboardString(
        @HeaderMap header: Map<String, String>,
        @Body keyboardTextRequestBody: KeyboardTextRequestBody
    ): Response<ResponseBody>
}
