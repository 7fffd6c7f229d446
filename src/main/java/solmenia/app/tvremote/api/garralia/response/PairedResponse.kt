package solmenia.app.tvremote.api.garralia.response

/** The answer to a PIN: SUCCESS with the auth token, or PAIRING_DENIED. */
data class PairedResponse(val status: ResponseStatus, val item: ItemPaired?)
