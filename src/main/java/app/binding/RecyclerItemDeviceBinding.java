package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.helper.DeviceListViewModel;

import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_device: one device row. Binds no values.
 */
public final class RecyclerItemDeviceBinding extends ViewDataBinding {
    public long dirtyFlags;

    /**
     * Plain field: assigning it sets no dirty bit.
     */
    public DeviceListViewModel viewModel;

    public RecyclerItemDeviceBinding(final View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 1, null, null));
    }

    private RecyclerItemDeviceBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((LinearLayout) views[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public static RecyclerItemDeviceBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_device, parent, attachToParent);
    }

    public final void setViewModel(final DeviceListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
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
