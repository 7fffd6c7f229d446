package solmenia.app.tvremote.api.garralia

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import solmenia.app.tvremote.api.garralia.response.ListOfInputsResponse
import solmenia.app.tvremote.api.garralia.response.PairedResponse
import solmenia.app.tvremote.api.garralia.response.PairingResponse

/**
 * The Garralia TV's HTTPS API (https://<ip>:7345/, or the port the "Garralia" service advertises). The bodies are
 * raw JSON strings (sent through the Scalars converter); the answers are read by Gson.
 *
 * The tree does not give the paths: each one here is named after its call.
 */
interface GarraliaService {
    @POST("startPairing")
    suspend fun startPairing(@Body body: String): PairingResponse?

    @POST("submitPIN")
    suspend fun submitPIN(@Body body: String): PairedResponse?

    @POST("cancelPairing")
    suspend fun cancelPairing(@Body body: String)

    @POST("buttonPress")
    suspend fun buttonPress(@HeaderMap headers: Map<String, String>, @Body body: String): String?

    @POST("launchApp")
    suspend fun launchApp(@HeaderMap headers: Map<String, String>, @Body body: String): String?

    @GET("listOfInputs")
    suspend fun listOfInputs(@HeaderMap headers: Map<String, String>): ListOfInputsResponse?
}
