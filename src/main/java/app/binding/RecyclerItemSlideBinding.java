/*
 * Wraps one slideshow page whose root is a FrameLayout holding photoImage. Construction maps the
 * root and the image into slots, stores the binding on the root and marks it dirty.
 * executeBindings then clears the flag without touching the image, so any picture has to be put
 * into photoImage by the code that holds the binding, and it stays there across passes.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_slide: one page of the photo slideshow. Binds no values.
 */
public final class RecyclerItemSlideBinding extends ViewDataBinding {
    /**
     * photoImage goes to slot 1; slot 0 is the FrameLayout root.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ImageView photoImage;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.photoImage, 1);
    }

    public RecyclerItemSlideBinding(final View view) {
        // 2 slots: the root and the image.
        this(view, ViewDataBinding.mapBindings(null, view, 2, null, viewsWithIds));
    }

    private RecyclerItemSlideBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((FrameLayout) views[0]).setTag(null);
        // Public and final so the caller can load a photo straight into it.
        this.photoImage = (ImageView) views[1];
        setRootTag(view);
        // Sets the flag, so hasPendingBindings reports true until the first pass clears it.
        invalidateAll();
    }

    public static RecyclerItemSlideBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_slide, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        final long dirty;
        synchronized(this) {
            // The read and the reset share one lock, so an invalidation from another thread is not
            // cleared unseen.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (dirty == 0L) {
            return;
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
        // There are no variables to set.
        return false;
    }
}
