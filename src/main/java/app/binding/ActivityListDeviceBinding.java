package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import devicelist.DeviceListViewModel;

import solmenia.app.tvremote.R;

/**
 * Binding of activity_list_device: the device list, its back button and panels. Binds no values.
 */
public final class ActivityListDeviceBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ImageButton btnBack;
    public final LinearLayout layoutAd;
    public final ConstraintLayout layoutDevices;
    public final LinearLayout layoutSecondary;
    public final RecyclerView rvDevices;
    public final TextView textView;

    /**
     * Plain field: assigning it sets no dirty bit.
     */
    public DeviceListViewModel viewModel;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btnBack, 6);
        viewsWithIds.put(R.id.layoutAd, 9);
    }

    public ActivityListDeviceBinding(final DataBindingComponent dataBindingComponent, final View view, final ImageButton btnBack, final LinearLayout layoutAd, final ConstraintLayout layoutDevices, final LinearLayout layoutSecondary, final RecyclerView rvDevices, final TextView textView) {
        super(dataBindingComponent, view, 0);
        this.btnBack = btnBack;
        this.layoutAd = layoutAd;
        this.layoutDevices = layoutDevices;
        this.layoutSecondary = layoutSecondary;
        this.rvDevices = rvDevices;
        this.textView = textView;
    }

    public static ActivityListDeviceBinding inflate(final LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_list_device, null, false);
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
