package solmenia.app.tvremote.model

/**
 * An app or input a Garralia TV can be switched to: launched by its name space and id, with an optional message
 * (a URL, or raw JSON). Read from R.raw.garralia_inputs.
 */
data class GarraliaApp(
    val name: String,
    val nameSpace: Int,
    val appId: String,
    val message: String?,
    val icon: String,
    var isFavorite: Boolean
)
