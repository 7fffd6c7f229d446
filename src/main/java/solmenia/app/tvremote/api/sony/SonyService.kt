package solmenia.app.tvremote.api.sony

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The Sony TV (Bravia) REST calls, on http://<ip>/. The tree names no paths: register is Sony's public
 * /sony/accessControl (actRegister, the PIN in Basic authorization), appControl its /sony/appControl
 * (getApplicationList, setActiveApp, setTextForm); the other calls go to the path that their caller gives.
 * Bodies are raw strings (Scalars). All calls are blocking (SonyApi runs them on the IO dispatcher).
 */
interface SonyService {
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("sony/accessControl")
    fun register(@Header("Authorization") authorization: String?, @Body body: String): Call<String>

    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("sony/appControl")
    fun appControl(@Header("Cookie") cookie: String, @Body body: String): Call<String>

    @POST("{endPoint}")
    fun post(@Path(value = "endPoint", encoded = true) endPoint: String,
             @HeaderMap headers: Map<String, String>, @Body body: String): Call<String>

    @PUT("{endPoint}")
    fun put(@Path(value = "endPoint", encoded = true) endPoint: String,
            @HeaderMap headers: Map<String, String>, @Body body: String): Call<String>

    @GET("{endPoint}")
    fun get(@Path(value = "endPoint", encoded = true) endPoint: String,
            @HeaderMap headers: Map<String, String>): Call<String>
}
