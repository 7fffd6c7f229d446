/*
 * Chooses what a list screen shows from three LiveData values on the view model. isLoaded drives
 * loadingBar, hasItems drives channelList and emptyText as an opposite pair, and isError drives
 * errorText. Each value has its own observer slot (0, 1, 2) and dirty bit (0x1, 0x2, 0x10), while
 * invalidateAll sets 0x8. executeBindings masks the snapshot per group, so a change to one value
 * re-registers and updates only that value's views.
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

import imageonline.ImageOnlineViewModel;
import app.util.BindingAdapters;

/**
 * Shows loadingBar, channelList or emptyText based on the view model's isLoaded and hasItems, and errorText
 * while isError.
 */
public final class ChannelListBinding extends ViewDataBinding {
    public static final int DEFAULT_ID;
    public ImageOnlineViewModel viewModel;
    public final RecyclerView channelList;
    public final TextView emptyText;
    public long mDirtyFlags;
    public final ProgressBar loadingBar;
    public final TextView errorText;
    
    static {
        DEFAULT_ID = 0;
    }
    
    public ChannelListBinding(final View view) {
        // No id map is given, so all five views come from layout binding tags; slot 0 is the
        // ConstraintLayout root.
        this(view, ViewDataBinding.mapBindings(null, view, 5, null, null));
    }
    
    private ChannelListBinding(final View view, final Object[] array) {
        super(null, view, 3);
        this.channelList = (RecyclerView)array[1];
        this.emptyText = (TextView)array[2];
        // Overwritten by invalidateAll below, which sets the full-rebind bit 0x8.
        this.mDirtyFlags = -1L;
        ((ConstraintLayout)array[0]).setTag(null);
        this.loadingBar = (ProgressBar)array[3];
        this.loadingBar.setTag(null);
        this.channelList.setTag(null);
        this.emptyText.setTag(null);
        this.errorText = (TextView)array[4];
        this.errorText.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    public static ChannelListBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_image_online, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        final long mDirtyFlags;
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ImageOnlineViewModel viewModel = this.viewModel;
        boolean loadingVisible = false;
        boolean emptyVisible;
        boolean listVisible;
        // 0xF groups the isLoaded and hasItems checks. isError is handled on its own further down,
        // because its bit 0x10 lies outside this mask.
        if ((mDirtyFlags & 0xFL) != 0L) {
            // 0xD is 0x1 | 0x4 | 0x8. Example: an isLoaded change alone sets 0x1, so 0x1 & 0xD =
            // 0x1 runs this block, while 0x1 & 0xE = 0 skips the hasItems block.
            if ((mDirtyFlags & 0xDL) != 0L) {
                MutableLiveData<Boolean> loadedData;
                if (viewModel != null) {
                    loadedData = viewModel.isLoaded;
                } else {
                    loadedData = null;
                }
                updateLiveDataRegistration(0, loadedData);
                // A null view model or null value unboxes to false, so loadingVisible becomes true
                // and loadingBar receives false at the adapter call below.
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
                // channelList and emptyText receive opposite values, and both are updated together
                // under mask 0xE.
                emptyVisible = !listVisible;
            } else {
                listVisible = false;
                emptyVisible = false;
            }
        } else {
            listVisible = false;
            emptyVisible = false;
        }
        if ((mDirtyFlags & 0xDL) != 0L) {
            // setVisibleOrGone hides the view that it is given true for.
            BindingAdapters.setVisibleOrGone(this.loadingBar, !loadingVisible);
        }
        if ((mDirtyFlags & 0xEL) != 0x0L) {
            BindingAdapters.setVisibleOrGone(this.channelList, !listVisible);
            BindingAdapters.setVisibleOrGone(this.emptyText, !emptyVisible);
        }
        // 0x1C covers bit 4 (isError) plus the full rebind.
        if ((mDirtyFlags & 0x1CL) != 0L) {
            final MutableLiveData<Boolean> errorData = viewModel != null ? viewModel.isError : null;
            updateLiveDataRegistration(2, errorData);
            BindingAdapters.setVisibleOrGone(this.errorText, !ViewDataBinding.safeUnbox(errorData != null ? errorData.getValue() : null));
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
        // localFieldId matches the first argument U passes to k0: 0 for isLoaded, 1 for hasItems,
        // 2 for isError. Any other id, or a fieldId other than 0, is ignored and returns false.
        if (localFieldId == 2 && fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        // Slot 0 falls through to onViewModelChanged. Slot 1 with fieldId 0 sets 0x2, which masks
        // 0xE and 0xF read.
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
     * Handles slot 0 (isLoaded). With fieldId 0 it sets 0x1, which masks 0xD and 0xF pick up;
     * other fieldIds return false.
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
