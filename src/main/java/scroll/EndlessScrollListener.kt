package scroll

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page (loadMore) once the list is scrolled to within threshold rows of its end;
 * loading stays true until the page has arrived.
 */
class EndlessScrollListener() : RecyclerView.OnScrollListener() {
    var threshold = 5
    var layoutManager: LinearLayoutManager? = null
    var loadMore: (() -> Unit)? = null
    var loading = false

    constructor(layoutManager: GridLayoutManager) : this() {
        this.layoutManager = layoutManager
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || loading) return
        val manager = layoutManager ?: return
        if (manager.findLastVisibleItemPosition() + threshold >= manager.itemCount) {
            loading = true
            loadMore?.invoke()
        }
    }
}
