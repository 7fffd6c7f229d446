package photos

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerItemSlideBinding
import com.bumptech.glide.Glide
import solmenia.app.tvremote.model.MediaItem

/**
 * One full-screen page per photo of the slideshow.
 */
class SlidePagerAdapter(private val items: List<MediaItem>) : RecyclerView.Adapter<SlidePagerAdapter.SlideHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideHolder =
        SlideHolder(RecyclerItemSlideBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SlideHolder, position: Int) {
        val item = items[position]
        Glide.with(holder.binding.photoImage).load(item.path).into(holder.binding.photoImage)
    }

    class SlideHolder(val binding: RecyclerItemSlideBinding) : RecyclerView.ViewHolder(binding.root)
}
