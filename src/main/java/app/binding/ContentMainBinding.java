/*
 * Represents the main content layout with nothing bound: invalidateAll raises dirtyFlags and
 * requests a pass, and executeBindings lowers it again under the same lock.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of content_main: only its root. Binds no values, so a pass only clears the flags.
 */
public final class ContentMainBinding extends ViewDataBinding {
    public long dirtyFlags;

    /**
     * The caller chooses localFieldCount. Whatever count is given, onFieldChange returns false, so
     * a field change never triggers a rebind.
     */
    public ContentMainBinding(final DataBindingComponent dataBindingComponent, final View view, final int localFieldCount) {
        super(dataBindingComponent, view, localFieldCount);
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
        // Requested after the flag is set so the pass sees pending work.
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
