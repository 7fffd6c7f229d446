/*
 * Binds the cast control screen to a CastControlViewModel. setViewModel stores the model and
 * invalidates, and executeBindings copies its title and casting state into the views once per
 * invalidation. No LiveData is registered, so later value changes show only after another
 * setViewModel or invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import castcontrol.CastControlViewModel;
import solmenia.app.tvremote.R;

/**
 * Binding of fragment_cast_control: the name of what is cast and the button that stops it.
 */
public final class FragmentCastControlBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final TextView titleText;
    public final Button controlButton;
    private CastControlViewModel viewModel;


    static {
        viewsWithIds = new SparseIntArray();
        // Slot 1 is the title and slot 2 the button; slot 0 is the root.
        viewsWithIds.put(R.id.titleText, 1);
        viewsWithIds.put(R.id.controlButton, 2);
    }

    public FragmentCastControlBinding(final View view) {
        // Three slots are requested to hold the root and the two mapped views.
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewsWithIds));
    }

    private FragmentCastControlBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((LinearLayout) views[0]).setTag(null);
        this.titleText = (TextView) views[1];
        this.controlButton = (Button) views[2];
        // The root must be a LinearLayout for the cast above; setRootTag then stores this binding
        // on it.
        setRootTag(view);
        invalidateAll();
    }

    public static FragmentCastControlBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_cast_control, parent, attachToParent);
    }

    public CastControlViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(final CastControlViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long dirty;
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Skips the pass when nothing was invalidated since the last one.
        if (dirty == 0L) {
            return;
        }
        final CastControlViewModel viewModel = this.viewModel;
        // With no model, both views keep their current state.
        if (viewModel != null) {
            this.titleText.setText(viewModel.getTitle().getValue());
            // Only an exact TRUE enables the button; false or a null value disables it, so the
            // button stays off until casting is reported.
            this.controlButton.setEnabled(Boolean.TRUE.equals(viewModel.getCasting().getValue()));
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
        // Returns false since no field is observed.
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
