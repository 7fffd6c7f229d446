/*
 * Binds the remote layout's visibility to two Boolean flags kept in the parent class. The
 * constructor receives 27 views from mapBindings, passes 26 of them to the parent, clears the tag
 * of every mapped view, keeps the root as mboundView0 and schedules a full pass. setTouchpadMode
 * and setStandby each store their value, raise their own dirty bit and request a pass, and
 * executeBindings then updates only the views whose bits are set. Bit 0x1 stands for touchpadMode,
 * 0x2 for standby and 0x4 for a full invalidation.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import solmenia.app.tvremote.widget.ButtonTouch;
import solmenia.app.tvremote.widget.ImageButtonTouch;

import app.util.BindingAdapters;

/**
 * Binding for remote_firetv_layout, the simple remote. Every view is found by its binding_N tag.
 * The root shows only while standby is true (the layout's own remote is chosen), and touchpadMode
 * swaps the arrow pad for the touch pad.
 */
public final class RemoteFiretvLayoutBinding extends RemoteControlBindingBase {
    public long mDirtyFlags;
    public final RelativeLayout mboundView0;

    public RemoteFiretvLayoutBinding(final View view) {
        // 27 slots: slot 0 is the root and slots 1 to 26 are the views handed to the parent.
        this(view, ViewDataBinding.mapBindings(null, view, 27, null, null));
    }

    private RemoteFiretvLayoutBinding(final View view, final Object[] array) {
        super(null, view, (ImageButton) array[1], (ButtonTouch) array[15], (ImageButtonTouch) array[19], (ImageButtonTouch) array[20],
                (ImageButton) array[2], (ButtonTouch) array[16], (ImageButton) array[3], (ImageButton) array[4], (ImageButton) array[5],
                (ImageButton) array[6], (ImageButton) array[7], (ImageButton) array[8], (ImageButton) array[9], (ImageButtonTouch) array[21],
                (ButtonTouch) array[17], (Button) array[10], (ImageButton) array[11], (ButtonTouch) array[18], (Button) array[12],
                (Button) array[13], (ImageButton) array[14], (ConstraintLayout) array[23], (ConstraintLayout) array[24],
                (RelativeLayout) array[25], (SegmentedButtonGroup) array[22], (View) array[26]);
        // invalidateAll at the end of the constructor overwrites this, leaving only the 0x4 bit.
        this.mDirtyFlags = -1L;
        // Starts at 1 because the root is handled separately below; the instanceof check skips
        // empty slots, since null is never an instance.
        for (int i = 1; i < array.length; i++) {
            if (array[i] instanceof View) {
                ((View) array[i]).setTag(null);
            }
        }
        this.mboundView0 = (RelativeLayout) array[0];
        this.mboundView0.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Both flags are read once, after the snapshot; a setter that runs during this pass sets
        // its bit again and gets another pass.
        final Boolean touchpadMode = this.touchpadMode;
        final Boolean standby = this.standby;
        // 0x5 matches the touchpadMode bit or a full invalidation. For example, after only
        // setStandby the flags are 0x2, 0x2 & 0x5 is 0, and this block is skipped.
        if ((mDirtyFlags & 0x5L) != 0L) {
            // safeUnbox turns null into false, so a null touchpadMode passes false for
            // controlPanel and true for touchpadLayout.
            final boolean touchpad = ViewDataBinding.safeUnbox(touchpadMode);
            BindingAdapters.setVisibleOrGone(this.controlPanel, touchpad);
            BindingAdapters.setVisibleOrGone(this.touchpadLayout, !touchpad);
        }
        // 0x6 matches the standby bit or a full invalidation. The root gets the negation of
        // standby, and a null standby counts as false.
        if ((mDirtyFlags & 0x6L) != 0L) {
            BindingAdapters.setVisibleOrGone(this.mboundView0, !ViewDataBinding.safeUnbox(standby));
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigned, not OR-ed: 0x4 alone passes both masks in executeBindings, so every bound
            // view is updated.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final void setStandby(final Boolean standby) {
        // The field is set before the bit, so a pass that sees the bit also sees the new value.
        this.standby = standby;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.requestRebind();
    }

    @Override
    public final void setTouchpadMode(final Boolean touchpadMode) {
        // Same order as setStandby; only the touchpad pair is refreshed on the pass that follows.
        this.touchpadMode = touchpadMode;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.requestRebind();
    }
}
