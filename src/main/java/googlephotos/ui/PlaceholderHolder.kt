package googlephotos.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The loading row at the end of a paged grid.
 */
class PlaceholderHolder(view: View) : RecyclerView.ViewHolder(view)
