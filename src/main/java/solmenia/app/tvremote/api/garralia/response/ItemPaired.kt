package solmenia.app.tvremote.api.garralia.response

/** What a paired TV gives: the token later requests carry in the AUTH header. */
data class ItemPaired(val authToken: String)
