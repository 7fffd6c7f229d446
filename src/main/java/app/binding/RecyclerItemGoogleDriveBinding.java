/*
 * Binds one Google Drive item row: a thumbnail loaded through Glide, a name, and a click listener
 * set on the row's root. setViewModel stores the model and marks the row dirty, and
 * executeBindings applies the listener and the model's current values once per dirty pass. The
 * listener field is plain, so a new listener is applied only on the next dirty pass.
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
import app.tvremote.drive.GoogleDriveItemViewModel;
import com.bumptech.glide.Glide;
import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_google_drive: one Drive file or folder row (thumbnail, name); a click goes to listener.
 */
public final class RecyclerItemGoogleDriveBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ImageView thumbImage;
    public final TextView nameText;
    /**
     * Applied to the root in executeBindings; assigning it sets no dirty bit.
     */
    public View.OnClickListener listener;
    /**
     * Private, so changes go through setViewModel, which always invalidates.
     */
    private GoogleDriveItemViewModel viewModel;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.thumbImage, 1);
        viewsWithIds.put(R.id.nameText, 2);
    }

    public RecyclerItemGoogleDriveBinding(final View view) {
        // Three slots: the root LinearLayout, thumbImage and nameText.
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewsWithIds));
    }

    private RecyclerItemGoogleDriveBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((LinearLayout) views[0]).setTag(null);
        this.thumbImage = (ImageView) views[1];
        this.nameText = (TextView) views[2];
        setRootTag(view);
        invalidateAll();
    }

    public static RecyclerItemGoogleDriveBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_google_drive, parent, attachToParent);
    }

    public GoogleDriveItemViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Replaces the model and schedules a rebind, which is how a recycled row shows its new item.
     */
    public void setViewModel(final GoogleDriveItemViewModel viewModel) {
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
        // Skips passes with nothing pending, so neither the listener nor the views are rewritten
        // needlessly.
        if (dirty == 0L) {
            return;
        }
        // Runs even with no model, so the click listener is set (or cleared with null) on every
        // dirty pass.
        getRoot().setOnClickListener(listener);
        // Snapshot so one pass reads a single model.
        final GoogleDriveItemViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            // Loads the thumbnail link asynchronously into the image view through Glide.
            Glide.with(this.thumbImage).load(viewModel.getThumbnailLink().getValue()).into(this.thumbImage);
            this.nameText.setText(viewModel.getName().getValue());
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
