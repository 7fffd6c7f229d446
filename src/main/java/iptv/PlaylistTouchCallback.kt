/*
 * Playlist rows can only be swiped, never dragged (onMove returns false). A swipe takes the
 * playlist out of the adapter's list, also takes it out of the view model's list when that is a
 * separate list, tells the adapter, and then deletes the stored record in a Realm transaction.
 */
package iptv

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import solmenia.app.tvremote.model.IPTVPlaylist
import solmenia.app.tvremote.ui.fragment.iptv.IPTVFragment

/**
 * Swipe a playlist row left or right to delete the playlist, from the list and from Realm.
 */
class PlaylistTouchCallback(private val context: Context, private val fragment: IPTVFragment) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.bindingAdapterPosition
        val adapter = fragment.iptvAdapter
        // A row that is no longer bound to the adapter reports position -1; such a swipe is
        // ignored.
        if (position < 0 || position >= adapter.items.size) return
        val playlist = adapter.items.removeAt(position) as IPTVPlaylist
        // the adapter and the view model share one list
        if (fragment.viewModel.playlists !== adapter.items) {
            fragment.viewModel.playlists.remove(playlist)
        }
        adapter.notifyItemRemoved(position)
        Realm.getDefaultInstance().use { realm ->
            realm.beginTransaction()
            // Records match on creation time and url together; every stored record with both
            // values is deleted, duplicates included.
            realm.where(IPTVPlaylist::class.java)
                .equalTo("created", playlist.created)
                .equalTo("url", playlist.url)
                .findAll()
                .deleteAllFromRealm()
            realm.commitTransaction()
        }
    }
}
