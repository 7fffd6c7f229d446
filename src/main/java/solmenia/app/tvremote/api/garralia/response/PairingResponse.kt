package solmenia.app.tvremote.api.garralia.response

/** The answer to start pairing: the status and, unless the TV blocked the request, the pairing. */
data class PairingResponse(val status: ResponseStatus, val item: ItemPairing?)
