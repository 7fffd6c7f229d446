/*
 * Colors a TabLayout from the view model's tabColor LiveData. executeBindings takes the dirty
 * snapshot, re-registers observer slot 0 on the current tabColor, unboxes the value and hands it
 * to BindingAdapters for the tabs view. A tabColor change comes back through onFieldChange as bit
 * 0x1, and invalidateAll sets 0x4; both lie in the mask 0x7.
 */
package app.binding;

import solmenia.app.tvremote.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.media.list.TabViewModel;
import app.util.BindingAdapters;

public final class TabLanguageBinding extends TabPagerBinding {
    /**
     * Maps the viewPager id to slot 2.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    
    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.viewPager, 2);
    }
    
    public TabLanguageBinding(final DataBindingComponent dataBindingComponent, final View view, final TabLayout tabLayout, final ViewPager2 viewPager2) {
        // Views arrive already resolved. No observer is registered and no bit is set until
        // invalidateAll runs a first pass.
        super(dataBindingComponent, view, tabLayout, viewPager2);
    }
    
    public static TabLanguageBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_photos, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        final long mDirtyFlags;
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final TabViewModel viewModel = this.viewModel;
        final long dirty = mDirtyFlags & 0x7L;
        int tabColor = 0;
        if (dirty != 0x0L) {
            MutableLiveData<Integer> liveData;
            if (viewModel != null) {
                liveData = viewModel.tabColor;
            } else {
                liveData = null;
            }
            this.updateLiveDataRegistration(0, liveData);
            // A null view model or null value unboxes to 0, so setTabBackgroundColor then receives
            // 0.
            tabColor = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
        }
        if (dirty != 0x0L) {
            BindingAdapters.setTabBackgroundColor(this.tabs, tabColor);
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
        // Only slot 0 with fieldId 0 counts. It sets 0x1 and returns true, which makes the library
        // request a rebind.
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
}
