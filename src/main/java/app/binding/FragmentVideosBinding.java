/*
 * Binds the videos screen, holding the tab strip and the ViewPager2 that pages its content. Both
 * views are handed to the constructor ready-made instead of being looked up by id. No values are
 * bound, so the dirty flag only tracks whether invalidateAll has asked for a rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import solmenia.app.tvremote.R;

/**
 * Binding of fragment_videos: the tabs and the pager of the videos screen. Binds no values.
 */
public final class FragmentVideosBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    static {
        viewsWithIds = new SparseIntArray();
        // Maps R.id.viewPager to slot 2.
        viewsWithIds.put(R.id.viewPager, 2);
    }

    /**
     * Unlike the view-mapping constructors in this package, this one neither tags the root nor
     * marks itself dirty, so hasPendingBindings reports false until invalidateAll is called.
     */
    public FragmentVideosBinding(final DataBindingComponent dataBindingComponent, final View view, final TabLayout tabLayout, final ViewPager2 viewPager) {
        super(dataBindingComponent, view, 0);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * DataBindingUtil builds the binding registered for fragment_videos; attachToParent decides
     * whether the root is added to parent.
     */
    public static FragmentVideosBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_videos, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        // Only clears the flag; no view depends on bound data.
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
