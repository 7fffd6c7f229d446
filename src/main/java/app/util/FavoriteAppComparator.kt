package app.util

import solmenia.app.tvremote.model.FavoriteApp

/** Orders favourites newest first, the order in which the apps screen adds them. */
class FavoriteAppComparator(private val kind: Int) : Comparator<FavoriteApp> {
    override fun compare(a: FavoriteApp, b: FavoriteApp): Int = b.date.compareTo(a.date)
}
