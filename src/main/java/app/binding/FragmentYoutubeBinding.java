/*
 * Binds the YouTube results layout and toggles emptyText from the view model's empty LiveData.
 * executeBindings pulls that LiveData from viewModel, registers it in observed slot 0 and sets the
 * text's visibility from its current value. When the LiveData later changes, onFieldChange marks
 * the binding dirty and the framework runs executeBindings again, so viewModel must be assigned
 * before the next binding pass for the observation to start.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BindingAdapters;
import app.youtube.search.YouTubeSearchViewModel;

import solmenia.app.tvremote.R;

/**
 * Binding of fragment_youtube: the list of YouTube results, and emptyText while the view model's search found none
 * (or failed).
 */
public final class FragmentYoutubeBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    /**
     * Bit 0x1 is the only bit used, set by invalidateAll or by a change in the observed LiveData.
     */
    public long dirtyFlags;
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    /**
     * Plain field: assigning it sets no dirty bit.
     */
    public YouTubeSearchViewModel viewModel;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.recyclerView, 1);
        viewsWithIds.put(R.id.emptyText, 2);
    }

    public FragmentYoutubeBinding(final View view) {
        // Three slots: the root, the recycler view and emptyText.
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewsWithIds));
    }

    private FragmentYoutubeBinding(final View view, final Object[] views) {
        // One observed field, slot 0, reserved for the empty LiveData registered in
        // executeBindings.
        super((DataBindingComponent) null, view, 1);
        ((FrameLayout) views[0]).setTag(null);
        this.recyclerView = (RecyclerView) views[1];
        this.emptyText = (TextView) views[2];
        setRootTag(view);
        invalidateAll();
    }

    public static FragmentYoutubeBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_youtube, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
        // A null viewModel yields a null LiveData, which unregisters slot 0 on the next line.
        final MutableLiveData<Boolean> empty = viewModel != null ? viewModel.getEmpty() : null;
        // Replaces whatever was observed in slot 0, so switching view models moves the observation
        // to the new LiveData.
        updateLiveDataRegistration(0, empty);
        // safeUnbox maps null to false, so the argument is true when the value is false or unset
        // and false only when it is true; for example, an unset LiveData passes true.
        BindingAdapters.setVisibleOrGone(this.emptyText, !ViewDataBinding.safeUnbox(empty != null ? empty.getValue() : null));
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
        // Only a change reported for local field 0 with field id 0, the LiveData value itself, is
        // handled; anything else is ignored.
        if (localFieldId != 0 || fieldId != 0) {
            return false;
        }
        synchronized(this) {
            // Marks the binding dirty so hasPendingBindings reports the change.
            this.dirtyFlags |= 0x1L;
        }
        // Returning true tells the framework the change matters, so it schedules a rebind.
        return true;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
