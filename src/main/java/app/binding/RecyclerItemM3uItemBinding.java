/*
 * Binds a channel row to an M3UItem. Construction maps the root and two child views from the
 * inflated layout, and setItem stores the item and schedules a pass. On the pass, the logo
 * reference goes to Glide, which loads it into logoImage, and the name is copied into nameText.
 * Values are read from the item's getters at pass time, so a change to the item shows only after
 * setItem or invalidateAll runs again.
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
import solmenia.app.tvremote.model.M3UItem;

/**
 * Binding of recycler_item_m3uitem: one channel of an m3u playlist (logo, name).
 */
public final class RecyclerItemM3uItemBinding extends ViewDataBinding {
    /**
     * Resource id to slot: logoImage goes to 1 and nameText to 2; slot 0 is the root.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ImageView logoImage;
    public final TextView nameText;
    private M3UItem viewModel;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.logoImage, 1);
        viewsWithIds.put(R.id.nameText, 2);
    }

    public RecyclerItemM3uItemBinding(final View view) {
        // Three slots: the root, the logo and the name.
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewsWithIds));
    }

    private RecyclerItemM3uItemBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((LinearLayout) views[0]).setTag(null);
        this.logoImage = (ImageView) views[1];
        this.nameText = (TextView) views[2];
        setRootTag(view);
        // Marks the binding dirty at once; the first pass writes nothing until setItem supplies an
        // item.
        invalidateAll();
    }

    public static RecyclerItemM3uItemBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_m3uitem, parent, attachToParent);
    }

    public M3UItem getItem() {
        return viewModel;
    }

    /**
     * Every call raises the single dirty bit, even when the same item is passed again.
     */
    public void setItem(final M3UItem viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long dirty;
        // The snapshot and the reset happen under one lock, so an invalidation from another thread
        // is not cleared without being seen.
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (dirty == 0L) {
            return;
        }
        final M3UItem item = this.viewModel;
        // A null item leaves both views as they were.
        if (item != null) {
            // Glide.with(view) ties the request to that view, so a later load into the same
            // ImageView, as when the row is reused, replaces this one.
            Glide.with(this.logoImage).load(item.getLogo()).into(this.logoImage);
            this.nameText.setText(item.getName());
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
        // No variable id is recognised; the item is set only through setItem.
        return false;
    }
}
