/*
 * Binds one search-result row to a YTVideoItem and wires its click handler. setItem stores the
 * item and raises the single dirty bit. The scheduled pass then sets listener on the root and, for
 * a non-null item, loads the thumbnail URL through Glide and copies the title and the channel
 * title into their text views. All three values come from the item's getters at pass time, so
 * edits to the item appear only after another setItem or invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.bumptech.glide.Glide;
import solmenia.app.tvremote.R;
import solmenia.app.tvremote.model.YTVideoItem;

/**
 * Binding of recycler_item_youtube: one YouTube search hit (thumbnail, title, channel); a click goes to listener.
 */
public final class RecyclerItemYoutubeBinding extends ViewDataBinding {
    /**
     * Slot map: thumbImage goes to 1, titleText to 2 and channelText to 3.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ImageView thumbImage;
    public final TextView titleText;
    public final TextView channelText;
    /**
     * A plain field with no dirty bit of its own; setting it before setItem lets the pass that
     * call triggers install it.
     */
    public View.OnClickListener listener;
    private YTVideoItem viewModel;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.thumbImage, 1);
        viewsWithIds.put(R.id.titleText, 2);
        viewsWithIds.put(R.id.channelText, 3);
    }

    public RecyclerItemYoutubeBinding(final View view) {
        // 4 slots: the root plus the three mapped ids.
        this(view, ViewDataBinding.mapBindings(null, view, 4, null, viewsWithIds));
    }

    private RecyclerItemYoutubeBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((LinearLayout) views[0]).setTag(null);
        this.thumbImage = (ImageView) views[1];
        this.titleText = (TextView) views[2];
        this.channelText = (TextView) views[3];
        setRootTag(view);
        // The first pass only wires listener, because no item is set yet.
        invalidateAll();
    }

    public static RecyclerItemYoutubeBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_youtube, parent, attachToParent);
    }

    public YTVideoItem getItem() {
        return viewModel;
    }

    public void setItem(final YTVideoItem viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long dirty;
        synchronized(this) {
            // Reading and resetting the flags under one lock means a concurrent setItem is never
            // cleared without a pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (dirty == 0L) {
            return;
        }
        // Set before the null check, so the click handler is wired even before an item arrives.
        getRoot().setOnClickListener(listener);
        final YTVideoItem item = this.viewModel;
        // With a null item the views keep their previous content, which on a reused row is the
        // last result shown.
        if (item != null) {
            // Glide ties the request to thumbImage, so a later load into the same view, as when
            // the row is reused, replaces this one.
            Glide.with(this.thumbImage).load(item.getThumbnailUrl()).into(this.thumbImage);
            this.titleText.setText(item.getTitle());
            this.channelText.setText(item.getChannelTitle());
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // No variable id is accepted; the item comes only through setItem.
        return false;
    }
}
