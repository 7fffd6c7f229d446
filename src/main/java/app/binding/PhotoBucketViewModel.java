/*
 * Binds one folder row: a cover image, a name and a media count taken from a MediaBucketViewModel.
 * setViewModel stores the model and marks the row dirty, and executeBindings copies the model's
 * current LiveData values into the views once per dirty pass. The values are read with getValue
 * rather than observed, so later changes inside the same model are not shown until setViewModel or
 * invalidateAll runs again.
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
import app.media.browser.MediaBucketViewModel;
import com.bumptech.glide.Glide;
import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_album: one image or video folder row (cover, name, file count).
 */
public final class PhotoBucketViewModel extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    /**
     * Holds 1 while a rebind is owed and 0 after executeBindings consumes it.
     */
    public long dirtyFlags;
    public final ImageView coverImage;
    public final TextView nameText;
    public final TextView countText;
    /**
     * Private, so setViewModel is the only way to change it and every change marks the row dirty.
     */
    private MediaBucketViewModel viewModel;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.coverImage, 1);
        viewsWithIds.put(R.id.nameText, 2);
        viewsWithIds.put(R.id.countText, 3);
    }

    public PhotoBucketViewModel(final View view) {
        // Four slots: root LinearLayout, coverImage, nameText and countText at indexes 0 to 3.
        this(view, ViewDataBinding.mapBindings(null, view, 4, null, viewsWithIds));
    }

    private PhotoBucketViewModel(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((LinearLayout) views[0]).setTag(null);
        this.coverImage = (ImageView) views[1];
        this.nameText = (TextView) views[2];
        this.countText = (TextView) views[3];
        setRootTag(view);
        // Marks the new row dirty so its first pass runs even before a view model is set.
        invalidateAll();
    }

    public static PhotoBucketViewModel inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_album, parent, attachToParent);
    }

    public MediaBucketViewModel getViewModel() {
        return viewModel;
    }

    /**
     * In a recycled row, calling this with the next item's model is what triggers the redraw.
     */
    public void setViewModel(final MediaBucketViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long dirty;
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // A pass with no pending change writes nothing, so redundant rebinds leave the views
        // untouched.
        if (dirty == 0L) {
            return;
        }
        // Copied to a local so one pass reads a single model even if setViewModel runs during it.
        final MediaBucketViewModel viewModel = this.viewModel;
        // With no model the views keep whatever a previous binding wrote.
        if (viewModel != null) {
            // Glide loads the cover asynchronously into the view, tied to the view's lifecycle.
            Glide.with(this.coverImage).load(viewModel.getCoverImagePath().getValue()).into(this.coverImage);
            this.nameText.setText(viewModel.getName().getValue());
            // The count is turned into text with String.valueOf; for example, a count of 12 shows
            // as "12".
            this.countText.setText(String.valueOf(viewModel.getMediaCount().getValue()));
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
        return false;
    }
}
