/*
 * Holds the main screen's toolbar, bottom navigation and footer views for the activity. Nothing is
 * bound, so the dirty-flag methods only track whether a requested pass has run yet.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import solmenia.app.tvremote.R;

/**
 * Binding of activity_main: the toolbar, the bottom navigation and the footer. Binds no values, so a
 * pass only clears the flags.
 */
public final class ActivityMainBinding extends ViewDataBinding {
    /**
     * Slots of the views looked up by id: 1 app bar, 2 toolbar, 3 bottom navigation, 4 footer
     * container, 5 footer. Slot 0 is the root.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ConstraintLayout constraintLayout;
    public final LinearLayout footerView;
    public final BottomNavigationView bottomNavigation;
    public final Toolbar toolbar;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appBarLayout, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.bottomNavigation, 3);
        viewsWithIds.put(R.id.footerContainer, 4);
        viewsWithIds.put(R.id.footerView, 5);
    }

    public ActivityMainBinding(final DataBindingComponent dataBindingComponent, final View view, final ConstraintLayout constraintLayout, final LinearLayout footerView, final BottomNavigationView bottomNavigation, final Toolbar toolbar) {
        // There are zero observed local fields, as the layout binds no LiveData or observables.
        super(dataBindingComponent, view, 0);
        this.constraintLayout = constraintLayout;
        this.footerView = footerView;
        this.bottomNavigation = bottomNavigation;
        this.toolbar = toolbar;
    }

    /**
     * Inflates with no parent and leaves the view unattached, so the caller adds the root to its
     * own container.
     */
    public static ActivityMainBinding inflate(final LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_main, null, false);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // A pass has nothing to write into the views, so clearing the flags is all it does.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // This is true only between invalidateAll and the next executeBindings.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Flag 1 marks the whole binding stale; requestRebind then schedules executeBindings,
            // which resets the flags to 0.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // With no observed fields no change can arrive, and none is ever reported as needing a
        // rebind.
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // There are no layout variables, so every variable id is refused.
        return false;
    }
}
