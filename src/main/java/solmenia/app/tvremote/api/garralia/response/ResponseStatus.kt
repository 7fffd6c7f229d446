package solmenia.app.tvremote.api.garralia.response

/** The status part of every Garralia answer: result is "SUCCESS", "BLOCKED", "PAIRING_DENIED"... */
data class ResponseStatus(val result: String)
