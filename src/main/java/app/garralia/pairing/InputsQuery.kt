/*
 * Asks the device for its input list with the given token and reports only whether the request
 * succeeded.
 */
package app.garralia.pairing

import app.garralia.client.listInputs
import solmenia.app.tvremote.api.garralia.response.ListOfInputsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InputsQuery(
    private val authToken: String,
    private val callback: (Boolean) -> Unit
) {

    suspend fun send() {
        try {
            val response = GarraliaSession.api?.let { api ->
                withContext(Dispatchers.IO) {
                    listInputs(authToken, api)
                } as ListOfInputsResponse?
            }
            response.toString()
            // A null response, from a missing client or an empty result, or any status other than
            // SUCCESS reports false, as does any exception.
            if (response != null && response.status.result == "SUCCESS") {
                callback.invoke(true)
                return
            }
            callback.invoke(false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(false)
        }
    }
}
