/*
 * Binds the app list screen and shows or hides its two buttons by the connection and empty-list
 * state of a RemoteAppsViewModel. setViewModel stores the model and invalidates. executeBindings
 * registers the model's two LiveData objects as local fields 0 and 1, reads them and sets the
 * buttons' visibility. A later change to either LiveData reaches onFieldChange, which raises a bit
 * in dirtyFlags and asks for another pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.RemoteAppsViewModel;

import solmenia.app.tvremote.R;

/**
 * Binding of fragment_apps: the app list with its pull-to-refresh and the two buttons. Binds no values.
 */
public final class FragmentAppsBinding extends ViewDataBinding {
    /**
     * Slots 1 to 4 hold the refresh layout, the list and the two buttons; slot 0 is the root.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    public final Button primaryButton;
    public final Button secondaryButton;

    private RemoteAppsViewModel viewModel;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.swipeRefreshLayout, 1);
        viewsWithIds.put(R.id.recyclerView, 2);
        viewsWithIds.put(R.id.primaryButton, 3);
        viewsWithIds.put(R.id.secondaryButton, 4);
    }

    public FragmentAppsBinding(final View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 5, null, viewsWithIds));
    }

    private FragmentAppsBinding(final View view, final Object[] views) {
        // Two local fields, matching the registrations made in executeBindings at ids 0 and 1.
        super((DataBindingComponent) null, view, 2);
        ((FrameLayout) views[0]).setTag(null);
        this.swipeRefreshLayout = (SwipeRefreshLayout) views[1];
        this.recyclerView = (RecyclerView) views[2];
        this.primaryButton = (Button) views[3];
        this.secondaryButton = (Button) views[4];
        setRootTag(view);
        invalidateAll();
    }

    public static FragmentAppsBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_apps, parent, attachToParent);
    }

    public RemoteAppsViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(final RemoteAppsViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    /**
     * Without a TV the connect button shows; with a TV that listed no apps, the reload button.
     */
    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Flags are cleared without being checked, so each pass reads both values afresh.
            this.dirtyFlags = 0L;
        }
        RemoteAppsViewModel viewModel = this.viewModel;
        boolean connected = false;
        boolean empty = false;
        if (viewModel != null) {
            // Registering on every pass keeps the observed LiveData in step with the current
            // model, replacing any registration held from an earlier model.
            updateLiveDataRegistration(0, viewModel.getConnectedLiveData());
            updateLiveDataRegistration(1, viewModel.getFavoritesEmptyLiveData());
            // safeUnbox turns a null value into false, so an unknown state counts as not connected
            // and not empty.
            connected = ViewDataBinding.safeUnbox(viewModel.getConnectedLiveData().getValue());
            empty = ViewDataBinding.safeUnbox(viewModel.getFavoritesEmptyLiveData().getValue());
        }
        // For example, connected true and empty true hide the connect button and show reload;
        // connected false shows only connect, whatever empty holds. A null model behaves as not
        // connected.
        this.primaryButton.setVisibility(connected ? View.GONE : View.VISIBLE);
        this.secondaryButton.setVisibility(connected && empty ? View.VISIBLE : View.GONE);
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
        synchronized(this) {
            // Field 0 sets bit 2 and field 1 sets bit 4, leaving bit 1 for invalidateAll;
            // returning true makes the library request a rebind.
            this.dirtyFlags |= 2L << localFieldId;
        }
        return true;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
