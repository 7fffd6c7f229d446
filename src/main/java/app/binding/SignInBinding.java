/*
 * Binds the Drive sign-in screen to a DriveViewModel. executeBindings fetches the view model's
 * signed-in, loading and empty LiveData, registers each at a fixed local slot and turns their
 * values into flags for the sign-in button, progress bar, list and status text. When one of those
 * LiveData changes, onFieldChange marks its bit, and the next executeBindings refreshes only the
 * views that depend on it. The list's flag depends on both the signed-in and empty values, so a
 * sign-in change also causes the empty value to be read.
 */
package app.binding;

import solmenia.app.tvremote.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.SignInButton;

import androidx.databinding.ViewDataBinding;
import app.tvremote.drive.DriveViewModel;
import app.util.BindingAdapters;

public final class SignInBinding extends ViewDataBinding {

    public static final int ZERO;

    public final SignInButton signInButton;

    public final RecyclerView recyclerView;

    public final TextView statusText;

    /**
     * Assigning this field sets no dirty bit and requests no rebind; executeBindings reads it only
     * when it next runs.
     */
    public DriveViewModel viewModel;

    public final ProgressBar progressBar;

    /**
     * Bits 0x1, 0x2 and 0x4 mark a changed signed-in, loading or empty LiveData, and 0x10 asks for
     * a full bind; after construction it is accessed only inside synchronized (this).
     */
    public long mDirtyFlags;

    static {

        ZERO = 0;
    }

    public static SignInBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        // Delegates to DataBindingUtil with this layout id; parent and attachToParent are passed
        // on unchanged.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_google_drive, parent, attachToParent);
    }

    public SignInBinding(View root) {

        // Five slots and no id map: root at 0, list at 1, sign-in button at 2, status text at 3
        // and progress bar at 4, all located by mapBindings from tags.
        this(root, ViewDataBinding.mapBindings(null, root, 5, null, null));
    }

    private SignInBinding(View root, Object[] binds) {

        // Three local field slots, matching the three LiveData registered at ids 0, 1 and 2 in
        // executeBindings.
        super(null, root, 3);

        signInButton = (SignInButton) binds[2];

        recyclerView = (RecyclerView) binds[1];

        statusText = (TextView) binds[3];

        mDirtyFlags = -1L;
        this.signInButton.setTag(null);
        ((ConstraintLayout) binds[0]).setTag(null);
        progressBar = (ProgressBar) binds[4];
        this.progressBar.setTag(null);
        this.recyclerView.setTag(null);
        this.statusText.setTag(null);

        setRootTag(root);

        // Sets only bit 0x10, which every mask in executeBindings includes, so the first bind
        // reads all three LiveData.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {

        long dirtyFlags;

        synchronized (this) {

            dirtyFlags = this.mDirtyFlags;

            this.mDirtyFlags = 0L;

        }

        DriveViewModel viewModel = this.viewModel;

        boolean notEmpty = false;

        boolean signedIn;

        boolean notSignedIn;

        boolean notLoading;

        boolean empty;

        Boolean emptyValue;

        MutableLiveData emptyLive;

        // 0x1f covers every LiveData bit plus 0x8 and 0x10; when none is set, all locals keep
        // placeholders that no view block reads.
        if ((dirtyFlags & 0x1fL) != 0L) {

            long signedInFlags = dirtyFlags & 0x1dL;

            if (signedInFlags != 0L) {

                MutableLiveData signedInLive;

                if (viewModel != null) {

                    signedInLive = viewModel.getSignedInData();

                } else {

                    signedInLive = null;

                }

                // When viewModel is null, null is registered at slot 0, so nothing is observed
                // there and safeUnbox gives signedIn false.
                updateLiveDataRegistration(0, signedInLive);

                signedIn = ViewDataBinding.safeUnbox(signedInLive != null ? (Boolean) signedInLive.getValue() : null);

                notSignedIn = !signedIn;

                if (signedInFlags != 0L) {

                    if (!signedIn) {

                        // Local bit 0x40 marks signed out and 0x20 signed in; only 0x20 is tested
                        // below.
                        dirtyFlags |= 0x40L;

                    } else {

                        dirtyFlags |= 0x20L;

                    }

                }

            } else {

                signedIn = false;

                notSignedIn = false;

            }

            if ((dirtyFlags & 0x1aL) != 0L) {

                MutableLiveData loadingLive;

                if (viewModel != null) {

                    loadingLive = viewModel.getLoadingData();

                } else {

                    loadingLive = null;

                }

                updateLiveDataRegistration(1, loadingLive);

                notLoading = !ViewDataBinding.safeUnbox(loadingLive != null ? (Boolean) loadingLive.getValue() : null);

            } else {

                notLoading = false;

            }

            if ((dirtyFlags & 0x1cL) != 0L) {

                if (viewModel != null) {

                    emptyLive = viewModel.getEmptyData();

                } else {

                    emptyLive = null;

                }

                updateLiveDataRegistration(2, emptyLive);

                if (emptyLive != null) {

                    emptyValue = (Boolean) emptyLive.getValue();

                } else {

                    emptyValue = null;

                }

                empty = ViewDataBinding.safeUnbox(emptyValue);

                notEmpty = !empty;

            } else {

                empty = false;

                emptyValue = null;

                emptyLive = null;

            }

        } else {

            notLoading = false;

            signedIn = false;

            notSignedIn = false;

            empty = false;

            emptyValue = null;

            emptyLive = null;

        }

        // When signed in, the list visibility also depends on the empty state
        if ((dirtyFlags & 0x20L) != 0L) {

            // Needed when only bit 0x1 was set: the empty block above was skipped, leaving
            // emptyLive null and empty false. If viewModel is null, emptyLive keeps its earlier
            // value and emptyValue is the fallback.
            if (viewModel != null) {

                emptyLive = viewModel.getEmptyData();

            }

            updateLiveDataRegistration(2, emptyLive);

            empty = ViewDataBinding.safeUnbox(emptyLive != null ? (Boolean) emptyLive.getValue() : emptyValue);

        }

        long recyclerFlags = dirtyFlags & 0x1dL;

        // Example: signed out gives true whatever empty holds; signed in, empty true gives true
        // and empty false gives false.
        boolean notSignedInOrEmpty = recyclerFlags != 0L ? notSignedIn ? true : empty : false;

        if ((dirtyFlags & 0x19L) != 0L) {

            // The button receives signedIn itself, not its negation, under mask 0x19.
            BindingAdapters.setVisibleOrGone(this.signInButton, signedIn);

        }

        if ((dirtyFlags & 0x1aL) != 0L) {

            BindingAdapters.setVisibleOrGone(this.progressBar, notLoading);

        }

        if (recyclerFlags != 0L) {

            BindingAdapters.setVisibleOrGone(this.recyclerView, notSignedInOrEmpty);

        }

        if ((dirtyFlags & 0x1cL) != 0L) {

            BindingAdapters.setVisibleOrGone(this.statusText, notEmpty);

        }

    }

    @Override
    public final boolean hasPendingBindings() {

        synchronized (this) {

            if (this.mDirtyFlags == 0L) {

                return false;

            }

        }

        return true;

    }

    @Override
    public final void invalidateAll() {

        synchronized (this) {

            this.mDirtyFlags = 16L;

        }

        requestRebind();

    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration, and a third argument of 0
     * means the whole value changed. Returning true makes the framework schedule a rebind, which
     * then uses the bit set here.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object cls, int localFieldId1) {

        switch (localFieldId) {

            case 0:
                return onChangeViewModelSignedIn(localFieldId1);

            case 1:

                return onChangeViewModelLoading(localFieldId1);

            case 2:

                // Empty state of the view model
                if (localFieldId1 == 0) {

                    synchronized (this) {

                        this.mDirtyFlags |= 4L;

                        return true;

                    }

                }

                return false;

        }

        return false;

    }

    public final boolean onChangeViewModelLoading(int localFieldId) {

        if (localFieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 2L;

                return true;

            }

        }

        return false;

    }

    public final boolean onChangeViewModelSignedIn(int localFieldId) {

        if (localFieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 1L;

                return true;

            }

        }

        return false;

    }

    /**
     * Returns false for every id, so the view model cannot be set through setVariable and must go
     * into the public field.
     */
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
