package photo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.support.ViewActionListener

/** A gallery bucket row; a click opens the bucket with its state's values (ViewActionListener 4). */
class PhotoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val viewModel = Model()

    init {
        itemView.setOnClickListener(ViewActionListener(this, 4))
    }

    /** Set when the row is bound to a bucket. */
    class Model {
        var state: PhotoState? = null
    }
}
