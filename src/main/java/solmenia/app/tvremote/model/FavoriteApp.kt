package solmenia.app.tvremote.model

import java.util.Date

/** An app or channel marked favourite: its id and name on the TV, and when it was marked. Saved as JSON under "favorite_apps". */
data class FavoriteApp(val id: String, val name: String, val date: Date)
