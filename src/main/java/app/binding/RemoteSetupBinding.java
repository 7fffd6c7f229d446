/*
 * Binding for a setup screen that exposes its views through the base class and binds no data:
 * executeBindings only clears the dirty flag, and onFieldChange reports no change for any field.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import info.hoang8f.android.segmented.SegmentedGroup;

import androidx.databinding.DataBindingComponent;
import solmenia.app.tvremote.R;

public final class RemoteSetupBinding extends RemoteSetupBindingBase {

    /**
     * Maps view ids to slot indexes 1 to 13; no entry uses index 0.
     */
    public static final SparseIntArray viewIndexMap = new SparseIntArray();

    /**
     * Apart from the clear in executeBindings, the only value written here is 1, by invalidateAll.
     */
    public long dirtyFlags;

    static {
        viewIndexMap.put(R.id.layoutSegmented, 1);
        viewIndexMap.put(R.id.remote_view_02f2, 2);
        viewIndexMap.put(R.id.radioMiracast, 3);
        viewIndexMap.put(R.id.rNothingSwitch, 4);
        viewIndexMap.put(R.id.radioDirect, 5);
        viewIndexMap.put(R.id.textviewSteps, 6);
        viewIndexMap.put(R.id.tTitle, 7);
        viewIndexMap.put(R.id.layoutTutorial, 8);
        viewIndexMap.put(R.id.btnAction, 9);
        viewIndexMap.put(R.id.h, 10);
        viewIndexMap.put(R.id.btnLeft, 11);
        viewIndexMap.put(R.id.editSearch, 12);
        viewIndexMap.put(R.id.btnStart, 13);
    }

    /**
     * Forwards the component, the root view and thirteen views in order to the base constructor.
     */
    public RemoteSetupBinding(@Nullable DataBindingComponent component, @NonNull View view, @Nullable Button btnLeft, @Nullable Button btnMiddle, @Nullable Button btnRight, @Nullable EditText editSearch, @Nullable LinearLayout h, @Nullable RelativeLayout pNavLeft, @Nullable RelativeLayout pNavSetup, @Nullable RadioButton rNavSetupSwitch, @Nullable RadioButton rNavSetupTVSwitch, @Nullable RadioButton rNothingSwitch, @Nullable SegmentedGroup segmented1, @Nullable TextView tHeadlineSetup, @Nullable TextView tTitle) {
        super(component, view, btnLeft, btnMiddle, btnRight, editSearch, h, pNavLeft, pNavSetup, rNavSetupSwitch, rNavSetupTVSwitch, rNothingSwitch, segmented1, tHeadlineSetup, tTitle);
    }

    @Override
    public final void executeBindings() {
        // Nothing is bound, so a pass just clears the flag; hasPendingBindings then returns false
        // until the next invalidateAll.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable is registered, so any change report is declined.
        return false;
    }
}
