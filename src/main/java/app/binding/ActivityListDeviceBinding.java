/*
 * Keeps the device list screen's views in step with DeviceListViewModel. setViewModel marks the
 * binding dirty and asks for a rebind. executeBindings then observes the view model's two LiveData
 * values and switches between the list panel and the status text. A later change to either
 * LiveData reaches onFieldChange, which marks its bit so the next pass rereads both values.
 */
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
 * Binding of activity_list_device: the device list, its back button and panels. While the list is empty the
 * text shows that the search runs, or that it found nothing; otherwise the list shows.
 */
public final class ActivityListDeviceBinding extends ViewDataBinding {
    /**
     * Slots of views looked up by id: btnBack is 6 and layoutAd is 9.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ImageButton btnBack;
    public final LinearLayout layoutAd;
    public final ConstraintLayout layoutDevices;
    public final LinearLayout layoutSecondary;
    public final RecyclerView rvDevices;
    public final TextView textView;

    private DeviceListViewModel viewModel;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btnBack, 6);
        viewsWithIds.put(R.id.layoutAd, 9);
    }

    public ActivityListDeviceBinding(final DataBindingComponent dataBindingComponent, final View view, final ImageButton btnBack, final LinearLayout layoutAd, final ConstraintLayout layoutDevices, final LinearLayout layoutSecondary, final RecyclerView rvDevices, final TextView textView) {
        // Two local fields are observed: slot 0 is isListEmpty and slot 1 is noDeviceFound.
        super(dataBindingComponent, view, 2);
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

    public DeviceListViewModel getViewModel() {
        return this.viewModel;
    }

    public void setViewModel(final DeviceListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Flag 4 stands for the view model variable, next to flags 1 and 2, which the two
            // LiveData slots set.
            this.dirtyFlags |= 4L;
        }
        this.requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the values are read, so a change that lands during the pass
            // marks the binding dirty again for another pass.
            this.dirtyFlags = 0L;
        }
        final DeviceListViewModel viewModel = this.viewModel;
        Boolean listEmpty = null;
        Boolean noDeviceFound = null;
        if (viewModel != null) {
            // Registering slot 0 makes the binding observe this LiveData; its changes come back
            // through onFieldChange with id 0.
            updateLiveDataRegistration(0, viewModel.isListEmpty());
            listEmpty = viewModel.isListEmpty().getValue();
            updateLiveDataRegistration(1, viewModel.getNoDeviceFound());
            noDeviceFound = viewModel.getNoDeviceFound().getValue();
        }
        // A null value, or a null view model, counts as not empty: the list shows, and the hidden
        // text still says the search is running.
        final boolean empty = Boolean.TRUE.equals(listEmpty);
        this.layoutDevices.setVisibility(empty ? View.GONE : View.VISIBLE);
        this.textView.setVisibility(empty ? View.VISIBLE : View.GONE);
        this.textView.setText(Boolean.TRUE.equals(noDeviceFound) ? R.string.no_device_found : R.string.searching_devices);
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
        synchronized(this) {
            // Local field id 1 sets 1 << 1 = 2; returning true asks for a rebind.
            this.dirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
