/*
 * Abstract base holding a TabLayout, a ViewPager2 and a TabViewModel field for subclasses to bind.
 * It reserves one observable slot, which TabLanguageBinding uses for tabColor.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.media.list.TabViewModel;

public abstract class TabPagerBinding extends ViewDataBinding {
    public static final int DEFAULT_ID;

    public final TabLayout tabs;

    public final ViewPager2 pager;

    public TabViewModel viewModel;

    static {
        DEFAULT_ID = 0;
    }

    public TabPagerBinding(final DataBindingComponent dataBindingComponent, final View view, final TabLayout tabs, final ViewPager2 pager) {
        super(dataBindingComponent, view, 1);
        this.tabs = tabs;
        this.pager = pager;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
