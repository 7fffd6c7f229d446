/*
 * Binds the remote-control layout from two boxed flags, touchpadMode and power, which callers set
 * through setTouchpadMode and setPower. Each setter stores the value, sets its own dirty bit,
 * notifies property listeners and requests a rebind. executeBindings then uses the bits to update
 * only the affected views: touchpadMode switches controlPanel and contentLayout as an opposite
 * pair, and power switches the root. No LiveData is observed, so onFieldChange has nothing to
 * track.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import solmenia.app.tvremote.R;
import solmenia.app.tvremote.widget.ButtonTouch;
import solmenia.app.tvremote.widget.ImageButtonTouch;

import app.util.BindingAdapters;

/**
 * Drives three containers from touchpadMode and power: controlPanel, contentLayout and the
 * root RelativeLayout.
 */
public final class RemoteControlPanelBinding extends RemoteControlBinding {
    /**
     * Maps 29 view ids to slots 3 through 31; slots 0 to 2 are filled from layout binding tags.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    /**
     * The root RelativeLayout from slot 0, whose visibility follows power.
     */
    public final RelativeLayout mboundView0;
    
    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.remote_view_01c4, 3);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_02f2, 4);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_0093, 5);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00ab, 6);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00c0, 7);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_01af, 8);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_0380, 9);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00d6, 10);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00a0, 11);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00b2, 12);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00c8, 13);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00cb, 14);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_01a8, 15);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_01cc, 16);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00db, 17);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00da, 18);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00af, 19);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00d9, 20);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00ad, 21);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00c7, 22);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00be, 23);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00a8, 24);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00b1, 25);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00ae, 26);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00b8, 27);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_01a4, 28);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00b9, 29);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_00dd, 30);
        RemoteControlPanelBinding.sViewsWithIds.put(R.id.remote_view_0091, 31);
    }
    
    public RemoteControlPanelBinding(final View view) {
        // 32 is the slot count, covering slots 0 to 31.
        this(view, ViewDataBinding.mapBindings(null, view, 32, null, RemoteControlPanelBinding.sViewsWithIds));
    }
    
    private RemoteControlPanelBinding(final View view, final Object[] array) {
        // Slots go in RemoteControlBinding's parameter order, not slot order. For example,
        // array[31] is actionButton1, array[2] is controlPanel and array[1] is contentLayout.
        super(null, view, (ImageButton)array[31], (ImageButton)array[5], (ButtonTouch)array[11], (ImageButtonTouch)array[24], (ImageButton)array[6], (ImageButton)array[21], (ImageButton)array[26], (ImageButton)array[19], (ImageButton)array[25], (ButtonTouch)array[12], (ImageButton)array[27], (ImageButton)array[29], (ImageButton)array[23], (ImageButton)array[7], (ImageButtonTouch)array[22], (ButtonTouch)array[13], (Button)array[14], (ButtonTouch)array[10], (ImageButton)array[20], (ButtonTouch)array[18], (ButtonTouch)array[17], (ImageButton)array[30], (ConstraintLayout)array[2], (ConstraintLayout)array[8], (RelativeLayout)array[1], (SegmentedButtonGroup)array[4], (View)array[9]);
        // Overwritten by invalidateAll at the end of this constructor, which sets only the
        // full-rebind bit 0x4.
        this.mDirtyFlags = -1L;
        final LinearLayout mboundView0 = (LinearLayout)array[28];
        final RelativeLayout mboundView2 = (RelativeLayout)array[15];
        final LinearLayout mboundView3 = (LinearLayout)array[3];
        final LinearLayout mboundView4 = (LinearLayout)array[16];
        // The three views cleared here are exactly the ones in slots 0 to 2, which are found by
        // tag rather than by id.
        this.controlPanel.setTag(null);
        this.contentLayout.setTag(null);
        this.mboundView0 = (RelativeLayout)array[0];
        this.mboundView0.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    public final void executeBindings() {
        final long mDirtyFlags;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter running during this pass leaves its
            // bit for the next pass.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Both fields are read once, after the flags were taken. A setter that runs later sets a
        // new bit and gets its own pass.
        final Boolean touchpadMode = this.touchpadMode;
        final Boolean power = this.power;
        // bit 0: touchpadMode changed, bit 1: power changed, bit 2: full rebind
        final long topDirty = mDirtyFlags & 0x5L;
        // Example: after only setTouchpadMode the flags are 1. Then 1 & 5 = 1 and 1 & 6 = 0, so the
        // top pair updates and the root is left alone. After a0 the flags are 4, and both branches
        // run.
        boolean topBarVisible;
        boolean contentVisible;
        if (topDirty != 0L) {
            // A null touchpadMode unboxes to false, so controlPanel receives false and
            // contentLayout receives true.
            topBarVisible = ViewDataBinding.safeUnbox(touchpadMode);
            // Whenever this pair is updated, contentLayout is shown exactly when controlPanel is
            // hidden.
            contentVisible = !topBarVisible;
        }
        else {
            topBarVisible = false;
            contentVisible = false;
        }
        // Example: after only setPower the flags are 2. Then 2 & 5 = 0 leaves the top pair alone,
        // and 2 & 6 = 2 updates the root.
        final long bottomDirty = mDirtyFlags & 0x6L;
        boolean rootVisible = false;
        if (bottomDirty != 0L) {
            // Inverted: the root is shown when h0 gives false for power. controlPanel, by
            // contrast, follows h0 of touchpadMode directly.
            rootVisible = !ViewDataBinding.safeUnbox(power);
        }
        // View updates run only after all values are computed, and each group is applied only when
        // its own mask matched above.
        if (topDirty != 0L) {
            BindingAdapters.setVisibleOrGone(this.controlPanel, topBarVisible);
            BindingAdapters.setVisibleOrGone(this.contentLayout, contentVisible);
        }
        if (bottomDirty != 0L) {
            BindingAdapters.setVisibleOrGone(this.mboundView0, rootVisible);
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Bit 0x4 lies in both masks 0x5 and 0x6, so a full rebind refreshes all three views.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // RemoteControlBinding reserves zero observable slots, so no field change can arrive here.
        return false;
    }
    
    @Override
    public final void setPower(final Boolean power) {
        // The field is written before the bit is set and the rebind is requested, so the pass that
        // sees bit 0x2 reads the new value.
        this.power = power;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        // Property id 12 goes to callbacks added with addOnPropertyChangedCallback. It is separate
        // from the dirty bit, which drives only this binding's own pass.
        this.notifyPropertyChanged(12);
        this.requestRebind();
    }
    
    @Override
    public final void setTouchpadMode(final Boolean touchpadMode) {
        // Same ordering as setPower, using bit 0.
        this.touchpadMode = touchpadMode;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Listeners receive property id 7 for touchpadMode.
        this.notifyPropertyChanged(7);
        this.requestRebind();
    }
}
