/*
 * Binds one row of the device list: an icon, a name, an IP address and a divider whose visibility
 * the model decides. The model is a public field; setViewModel both stores it and marks the row
 * dirty, while assigning the field directly does neither. executeBindings copies each LiveData's
 * current value into the views on every pass, with no dirty check and no observation.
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

import app.ui.helper.DeviceListViewModel;

import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_device: one device row, showing its view model's icon, name, address and divider.
 */
public final class RecyclerItemDeviceBinding extends ViewDataBinding {
    /**
     * Slot map for mapBindings: divider, icon, name and ipAddress at indexes 1 to 4, root at 0.
     */
    private static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final View divider;
    public final ImageView icon;
    public final TextView name;
    public final TextView ipAddress;

    /**
     * Plain field: assigning it sets no dirty bit.
     */
    public DeviceListViewModel viewModel;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.divider, 1);
        viewsWithIds.put(R.id.icon, 2);
        viewsWithIds.put(R.id.name, 3);
        viewsWithIds.put(R.id.ipAddress, 4);
    }

    public RecyclerItemDeviceBinding(final View view) {
        // Five slots: the root plus four mapped views.
        this(view, ViewDataBinding.mapBindings(null, view, 5, null, viewsWithIds));
    }

    private RecyclerItemDeviceBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        this.divider = (View) views[1];
        this.icon = (ImageView) views[2];
        this.name = (TextView) views[3];
        this.ipAddress = (TextView) views[4];
        ((LinearLayout) views[0]).setTag(null);
        setRootTag(view);
        // Requests the initial pass; with no model yet set it returns without touching the views.
        invalidateAll();
    }

    public static RecyclerItemDeviceBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_device, parent, attachToParent);
    }

    /**
     * Use this rather than writing the field, so the row is rebound with the new model.
     */
    public final void setViewModel(final DeviceListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // ORs in bit 1, which is the only bit used, so the effect matches invalidateAll.
            this.dirtyFlags |= 1L;
        }
        this.requestRebind();
    }

    @Override
    public final void executeBindings() {
        // Cleared without checking first, so every scheduled pass rewrites all four views when a
        // model is present.
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
        // Read once into a local so the whole pass uses the same model.
        final DeviceListViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            return;
        }
        final Integer iconRes = viewModel.icon.getValue();
        // A null icon leaves the image unchanged, so a recycled row keeps the previous row's icon.
        if (iconRes != null) {
            this.icon.setImageResource(iconRes);
        }
        this.name.setText(viewModel.name.getValue());
        this.ipAddress.setText(viewModel.ipAddress.getValue());
        // Only an explicit TRUE shows the divider; false or an unset value hides it with GONE,
        // which also frees its space.
        this.divider.setVisibility(Boolean.TRUE.equals(viewModel.showDivider.getValue()) ? View.VISIBLE : View.GONE);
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
