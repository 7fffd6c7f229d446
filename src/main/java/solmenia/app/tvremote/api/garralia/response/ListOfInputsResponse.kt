package solmenia.app.tvremote.api.garralia.response

/** The answer to the input list; its status tells whether the AUTH token is still accepted. */
data class ListOfInputsResponse(val status: ResponseStatus)
