package solmenia.app.tvremote.api.garralia.response

/** A pairing under way: the challenge the TV set (its PIN on screen) and the token that names the request. */
data class ItemPairing(val challengeType: Int, val pairingToken: Int)
