/*
 * Switches four views of a list screen from two LiveData flags on the view model. isLoaded drives
 * emptyText and loadingBar together, and hasItems drives titleText and itemList as an opposite
 * pair. Slot 0 and bit 0x1 belong to isLoaded, slot 1 and bit 0x2 to hasItems, and invalidateAll
 * sets 0x8 so every group runs.
 */
package app.binding;

import solmenia.app.tvremote.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import iptv.HeaderViewModel;
import app.media.base.ListViewModel;
import app.util.BindingAdapters;

public final class ProgressListBinding extends ViewDataBinding {
    public static final int DEFAULT_ID;
    public HeaderViewModel viewModel;
    public final TextView titleText;
    public final ProgressBar loadingBar;
    public final RecyclerView itemList;
    public long mDirtyFlags;
    public final TextView emptyText;
    
    static {
        DEFAULT_ID = 0;
    }
    
    public ProgressListBinding(final View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 5, null, null));
    }
    
    private ProgressListBinding(final View view, final Object[] array) {
        // Two observable slots are reserved, 0 for isLoaded and 1 for hasItems. No id map is
        // passed, so all five views come from layout tags.
        super(null, view, 2);
        this.titleText = (TextView)array[2];
        this.loadingBar = (ProgressBar)array[3];
        this.itemList = (RecyclerView)array[1];
        this.mDirtyFlags = -1L;
        ((ConstraintLayout)array[0]).setTag(null);
        this.emptyText = (TextView)array[4];
        this.emptyText.setTag(null);
        this.titleText.setTag(null);
        this.loadingBar.setTag(null);
        this.itemList.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    public static ProgressListBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_iptv_channels, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        final long mDirtyFlags;
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // The HeaderViewModel field is read through the ListViewModel type, and isLoaded and
        // hasItems are reached through that type.
        final ListViewModel viewModel = this.viewModel;
        boolean loadingVisible = false;
        boolean titleVisible;
        boolean listVisible;
        if ((mDirtyFlags & 0xFL) != 0L) {
            // Example: an isLoaded change sets 0x1, so 0x1 & 0xD runs this block, while 0x1 & 0xE
            // = 0 leaves the hasItems block alone.
            if ((mDirtyFlags & 0xDL) != 0L) {
                MutableLiveData<Boolean> loadedData;
                if (viewModel != null) {
                    loadedData = viewModel.isLoaded;
                } else {
                    loadedData = null;
                }
                updateLiveDataRegistration(0, loadedData);
                // With no view model, safeUnbox yields false, so loadingVisible is true and both
                // emptyText and loadingBar receive false below.
                loadingVisible = !ViewDataBinding.safeUnbox(loadedData != null ? loadedData.getValue() : null);
            } else {
                loadingVisible = false;
            }
            if ((mDirtyFlags & 0xEL) != 0x0L) {
                MutableLiveData<Boolean> itemsData;
                if (viewModel != null) {
                    itemsData = viewModel.hasItems;
                } else {
                    itemsData = null;
                }
                updateLiveDataRegistration(1, itemsData);
                listVisible = ViewDataBinding.safeUnbox(itemsData != null ? itemsData.getValue() : null);
                // Example: hasItems true gives listVisible true and titleVisible false, so
                // titleText receives true and itemList false below.
                titleVisible = !listVisible;
            } else {
                titleVisible = false;
                listVisible = false;
            }
        } else {
            titleVisible = false;
            listVisible = false;
        }
        if ((mDirtyFlags & 0xDL) != 0L) {
            // setVisibleOrGone hides the view that it is given true for.
            BindingAdapters.setVisibleOrGone(this.emptyText, !loadingVisible);
            BindingAdapters.setVisibleOrGone(this.loadingBar, !loadingVisible);
        }
        if ((mDirtyFlags & 0xEL) != 0x0L) {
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
            this.mDirtyFlags = 8L;
        }
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Ids above 1 and any fieldId other than 0 return false. Slot 0 goes to
        // onViewModelChanged, and slot 1 sets 0x2.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            if (fieldId != 0) {
                return false;
            }
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return onViewModelChanged(fieldId);
    }
    
    /**
     * Reached for slot 0 (isLoaded); it sets 0x1, which masks 0xD and 0xF read.
     */
    public final boolean onViewModelChanged(final int fieldId) {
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
