/*
 * Shows either a title text or a RecyclerView, depending on the view model's hasItems LiveData.
 * executeBindings snapshots and clears the dirty flags under the lock, re-registers observer slot
 * 0 on the current hasItems, and passes an opposite visibility pair to BindingAdapters. A hasItems
 * change comes back through onFieldChange as bit 0x1, and invalidateAll sets 0x4; both fall inside
 * the mask 0x7.
 */
package app.binding;

import solmenia.app.tvremote.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import iptv.ItemViewModel;
import app.util.BindingAdapters;

public final class ChannelItemBinding extends ViewDataBinding {
    public static final int DEFAULT_ID;
    public ItemViewModel viewModel;
    public long mDirtyFlags;
    public final TextView titleText;
    public final RecyclerView itemList;
    
    static {
        DEFAULT_ID = 0;
    }
    
    public ChannelItemBinding(final DataBindingComponent dataBindingComponent, final View view, final TextView titleText, final RecyclerView itemList) {
        // One observable slot is reserved, for hasItems. This constructor sets no dirty bit, so
        // nothing is bound until invalidateAll runs.
        super(dataBindingComponent, view, 1);
        this.titleText = titleText;
        this.itemList = itemList;
    }
    
    public static ChannelItemBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_iptv, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        final long mDirtyFlags;
        synchronized(this) {
            // Reading and zeroing the flags together means a change arriving mid-pass sets a fresh
            // bit for the next pass instead of being lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ItemViewModel viewModel = this.viewModel;
        final long dirty = mDirtyFlags & 0x7L;
        boolean titleVisible = false;
        boolean listVisible;
        if (dirty != 0x0L) {
            MutableLiveData<Boolean> liveData;
            if (viewModel != null) {
                liveData = viewModel.hasItems;
            } else {
                liveData = null;
            }
            // Registering slot 0 on whatever the view model holds now, or on null, moves the
            // subscription when the view model is replaced.
            updateLiveDataRegistration(0, liveData);
            // Example: with no view model, safeUnbox gives false, so titleVisible is true and
            // listVisible is false.
            listVisible = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            titleVisible = !listVisible;
        } else {
            listVisible = false;
        }
        if (dirty != 0x0L) {
            // setVisibleOrGone hides the view that it is given true for.
            BindingAdapters.setVisibleOrGone(this.titleText, !titleVisible);
            BindingAdapters.setVisibleOrGone(this.itemList, !listVisible);
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Any other slot or fieldId returns false and leaves the flags untouched.
        if (localFieldId != 0) {
            return false;
        }
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
