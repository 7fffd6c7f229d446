/*
 * Binds one playlist row to an IptvViewModel. The constructor maps the inflated views into a slot
 * array, keeps the two text views and marks the binding dirty; setViewModel swaps the model and
 * schedules a pass. When the pass runs, executeBindings copies the model's current name and url
 * values, read once through getValue(), into the text views. No field is observed, so a later
 * change to those values shows only after another invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import iptv.IptvViewModel;
import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_iptv: one saved IPTV playlist row (name, url).
 */
public final class RecyclerItemIptvBinding extends ViewDataBinding {
    /**
     * Maps each child's resource id to its slot in the array that mapBindings fills: nameText goes
     * to slot 1 and urlText to slot 2, with slot 0 left for the root.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final TextView nameText;
    public final TextView urlText;
    private IptvViewModel viewModel;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.nameText, 1);
        viewsWithIds.put(R.id.urlText, 2);
    }

    public RecyclerItemIptvBinding(final View view) {
        // The 3 is the slot count: the root plus the two ids in viewsWithIds.
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewsWithIds));
    }

    private RecyclerItemIptvBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((LinearLayout) views[0]).setTag(null);
        this.nameText = (TextView) views[1];
        this.urlText = (TextView) views[2];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(view);
        // Raises the dirty bit and schedules the first pass; that pass writes nothing until a
        // model is set.
        invalidateAll();
    }

    public static RecyclerItemIptvBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_iptv, parent, attachToParent);
    }

    public IptvViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(final IptvViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long dirty;
        // Reads and clears the flags in one locked step. An invalidateAll that arrives after this
        // sets the bit again and gets its own pass, so it is not lost.
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (dirty == 0L) {
            return;
        }
        final IptvViewModel viewModel = this.viewModel;
        // With no model the pass writes nothing, so a reused row keeps whatever text it last
        // showed.
        if (viewModel != null) {
            this.nameText.setText(viewModel.getName().getValue());
            this.urlText.setText(viewModel.getUrl().getValue());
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
        // Accepts no variable through the generic API, so the model has to come through
        // setViewModel.
        return false;
    }
}
