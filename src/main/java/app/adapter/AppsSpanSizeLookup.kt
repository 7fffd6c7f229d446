/*
 * Tells a three-column grid how many columns each position covers, using the view type that the
 * host fragment's adapter reports. The action code decides which fragment class the fragment is
 * cast to, so a code that does not match the fragment throws a ClassCastException.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import solmenia.app.tvremote.ui.fragment.apps.AppsFragment
import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment
import solmenia.app.tvremote.ui.fragment.imageonline.ImageOnlineFragment

class AppsSpanSizeLookup(private val fragment: Fragment, private val action: Int) :
    GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int = when (action) {
        0 -> {
            // View types 0 and 8 take the whole row of 3 spans
            val type = (fragment as AppsFragment).appAdapter.getItemViewType(position)
            if (type == 0 || type == 8) 3 else 1
        }
        1 -> {
            // In both photo grids, view type 0 is a single cell and type 1 takes the full row of
            // 3.
            when ((fragment as GooglePhotosFragment).googlePhotosAdapter.getItemViewType(position)) {
                0 -> 1
                1 -> 3
                else -> -1
            }
        }
        else -> {
            when ((fragment as ImageOnlineFragment).imageOnlineAdapter.getItemViewType(position)) {
                0 -> 1
                1 -> 3
                else -> -1
            }
        }
    }
}
