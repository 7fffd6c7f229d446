/*
 * Binds the remote-control layout. The constructor maps 71 view slots with
 * ViewDataBinding.mapBindings, passes most of them to the superclass, keeps three layouts itself
 * and requests a full first bind. Each setter writes its input field, marks a dirty bit under the
 * object lock and asks for a rebind. executeBindings later takes all pending bits at once and, for
 * each group of views, recomputes a value only if one of its inputs or the full-rebind bit is
 * marked. Several views share one derived value, and menuVisible and keypadMode combine into one
 * flag for four buttons, so those views always change together.
 */
package app.binding;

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

import androidx.databinding.ViewDataBinding;
import app.util.BindingAdapters;

/**
 * Binding for the remote-control layout. Every input arrives through a plain setter. Each setter
 * stores its value and sets one bit in dirtyFlags, and U then updates only the views whose bits
 * are set. The bits are 0x1 touchpadMode, 0x2 iconRes, 0x4 keypadMode, 0x8 bottomRightText,
 * 0x10 sourceText, 0x20 topLeftText, 0x40 backDescription, 0x80 backText, 0x100 arrowMode, 0x200 extraText,
 * 0x400 highlighted, 0x800 topRightText, 0x1000 altTouchpadMode, 0x2000 extraVisible, 0x4000 bottomLeftText, 0x8000
 * menuVisible and 0x10000 toolsVisible. Bit 0x20000 means rebind everything.
 */
public final class RemoteControlLayoutBinding2 extends RemoteControlLayoutBinding {

    /**
     * Maps layout ids to slots 24 to 70 of the views array; slots 0 to 23 are absent from this
     * map, so mapBindings can only fill them from the views' tags.
     */
    public static final SparseIntArray VIEW_INDEX_BY_ID = new SparseIntArray();
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces that with the
     * full-rebind bit. Every read and write of this field in the class happens inside synchronized
     * (this), while the input fields themselves are written outside the lock.
     */
    public long dirtyFlags = -1L;
    public final RelativeLayout rootLayout;
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout footerLayout;

    static {
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01c4, 24);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_02f2, 25);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00ab, 26);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00c0, 27);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01af, 28);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01ba, 29);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_0380, 30);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01b8, 31);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_037c, 32);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01aa, 33);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00a4, 34);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_0381, 35);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01ab, 36);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_0094, 37);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00a3, 38);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_0088, 39);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_0089, 40);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_008a, 41);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_008b, 42);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_008c, 43);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_008d, 44);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_008e, 45);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_008f, 46);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_0090, 47);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_0087, 48);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00d6, 49);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00a0, 50);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00b2, 51);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00c8, 52);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00a1, 53);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01a8, 54);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01b6, 55);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00be, 56);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00bc, 57);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00cf, 58);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01b7, 59);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00a8, 60);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00c7, 61);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00c4, 62);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00db, 63);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00da, 64);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00b8, 65);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_009a, 66);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_0099, 67);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_01a4, 68);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00b9, 69);
        VIEW_INDEX_BY_ID.put(R.id.remote_view_00dd, 70);
    }

    public RemoteControlLayoutBinding2(View view) {
        // 71 is the length of the views array and must exceed the highest slot used, 70; the first
        // null means no DataBindingComponent is passed.
        this(view, ViewDataBinding.mapBindings(null, view, 71, null, VIEW_INDEX_BY_ID));
    }

    private RemoteControlLayoutBinding2(View view, Object[] views) {
        // Each slot is cast to the type the superclass constructor expects at that position, so a
        // layout that puts a different view type in a slot fails here with a ClassCastException
        // when the binding is created.
        super(null, view, (Button) views[48], (Button) views[39], (Button) views[40], (Button) views[41],
                (Button) views[42], (Button) views[43], (Button) views[44], (Button) views[45], (Button) views[46],
                (Button) views[47], (ImageButton) views[23], (Button) views[14], (Button) views[37],
                (Button) views[7], (Button) views[4], (Button) views[22], (ButtonTouch) views[67],
                (ButtonTouch) views[66], (ButtonTouch) views[50], (Button) views[53], (Button) views[16],
                (Button) views[38], (Button) views[34], (ImageButtonTouch) views[60], (Button) views[2],
                (Button) views[26], (ButtonTouch) views[51], (Button) views[10], (Button) views[65],
                (Button) views[69], (Button) views[57], (Button) views[56], (Button) views[27],
                (Button) views[62], (Button) views[1], (ImageButtonTouch) views[61], (ButtonTouch) views[52],
                (Button) views[11], (Button) views[58], (Button) views[13], (Button) views[21],
                (Button) views[15], (ButtonTouch) views[49], (ButtonTouch) views[64], (ButtonTouch) views[63],
                (Button) views[3], (Button) views[70], (ConstraintLayout) views[12],
                (ConstraintLayout) views[20], (ConstraintLayout) views[19], (ConstraintLayout) views[28],
                (LinearLayout) views[9], (RelativeLayout) views[31], (RelativeLayout) views[29],
                (RelativeLayout) views[8], (RelativeLayout) views[5], (SegmentedButtonGroup) views[6],
                (SegmentedButtonGroup) views[25], (View) views[32], (View) views[30], (View) views[35]);
        // Each view cleared in this run is one that executeBindings later writes to; rootLayout,
        // headerLayout and footerLayout are cleared below once their fields are set.
        actionButton1.setTag(null);
        actionButton23.setTag(null);
        actionButton25.setTag(null);
        actionButton20.setTag(null);
        actionButton2.setTag(null);
        actionButton12.setTag(null);
        actionButton11.setTag(null);
        actionButton13.setTag(null);
        actionButton26.setTag(null);
        actionButton21.setTag(null);
        actionButton24.setTag(null);
        actionButton4.setTag(null);
        actionButton6.setTag(null);
        actionButton5.setTag(null);
        layoutTop.setTag(null);
        controlPanel.setTag(null);
        layoutBottom.setTag(null);
        numberPad.setTag(null);
        secondTabContent.setTag(null);
        layoutOverlay.setTag(null);
        // These three slots are not passed to the superclass, so this class keeps its own fields
        // for them; rootLayout is written only under the highlighted bit and the other two only
        // under the arrowMode bit.
        rootLayout = (RelativeLayout) views[0];
        rootLayout.setTag(null);
        headerLayout = (ConstraintLayout) views[17];
        headerLayout.setTag(null);
        footerLayout = (ConstraintLayout) views[18];
        footerLayout.setTag(null);
        secondModeGroup.setTag(null);

        // Links the root view to this binding before the first bind is requested.
        setRootTag(view);
        // Sets only the full-rebind bit, so the first executeBindings runs every view block once.
        invalidateAll();
    }

    /**
     * Stores the value, marks bit 0x40 and requests a rebind; every setter repeats these three
     * steps, with only the field, the bit and the property id changing.
     */
    @Override
    public final void setBackDescription(String backDescription) {
        this.mBackDescription = backDescription;
        synchronized (this) {
            // OR keeps bits from earlier setter calls that no executeBindings has consumed yet, so
            // several setters called before one rebind are all applied in that pass.
            dirtyFlags |= 0x40L;
        }
        // The property id goes to any registered property-change listeners; it is unrelated to the
        // dirty bit, which only steers this binding's own updates.
        notifyPropertyChanged(21);
        // Asks the framework to run executeBindings later rather than now, so the view writes
        // happen in a separate pass.
        requestRebind();
    }

    @Override
    public final void setSourceText(String sourceText) {
        this.mSourceText = sourceText;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(22);
        requestRebind();
    }

    /**
     * Copies and clears the pending bits under the lock, then reads each input once into a local,
     * so a setter that runs during this pass only marks bits for the next one. A value is derived
     * only when its mask matches. Otherwise its local stays at a placeholder that no view block
     * reads, because each view block tests the same mask as the value it uses.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        Boolean touchpadMode = mTouchpadMode;
        Integer iconRes = mIconRes;
        Boolean keypadMode = mKeypadMode;
        String bottomRightText = mBottomRightText;
        String sourceText = mSourceText;
        String topLeftText = mTopLeftText;
        String backDescription = mBackDescription;
        String backText = mBackText;
        Boolean arrowMode = mArrowMode;
        String extraText = mExtraText;
        Boolean highlighted = mHighlighted;
        String topRightText = mTopRightText;
        Boolean altTouchpadMode = mAltTouchpadMode;
        Boolean extraVisible = mExtraVisible;
        String bottomLeftText = mBottomLeftText;
        Boolean menuVisible = mMenuVisible;
        Boolean toolsVisible = mToolsVisible;

        // Constant result that connectedOrVolume takes when menuVisible is false.
        boolean trueFlag = true;
        boolean notPowerEnabled;
        if ((dirtyFlags & 0x20001L) != 0L) {
            // safeUnbox turns null into false, so while touchpadMode is still null notPowerEnabled
            // is true.
            notPowerEnabled = !ViewDataBinding.safeUnbox(touchpadMode);
        } else {
            notPowerEnabled = false;
        }

        boolean volumeFallback;
        boolean notVolumeEnabled;
        if ((dirtyFlags & 0x20004L) != 0L) {
            // Both locals start with the same value. volumeFallback alone may be recomputed below
            // for the shared four-button group, while notVolumeEnabled feeds only numberPad.
            volumeFallback = !ViewDataBinding.safeUnbox(keypadMode);
            notVolumeEnabled = volumeFallback;
        } else {
            notVolumeEnabled = false;
            volumeFallback = false;
        }

        boolean notSubtitle;
        if ((dirtyFlags & 0x20100L) != 0L) {
            notSubtitle = !ViewDataBinding.safeUnbox(arrowMode);
        } else {
            notSubtitle = false;
        }

        boolean notTitle;
        if ((dirtyFlags & 0x20400L) != 0L) {
            notTitle = !ViewDataBinding.safeUnbox(highlighted);
        } else {
            notTitle = false;
        }

        boolean notMuteEnabled;
        if ((dirtyFlags & 0x21000L) != 0L) {
            notMuteEnabled = !ViewDataBinding.safeUnbox(altTouchpadMode);
        } else {
            notMuteEnabled = false;
        }

        long discoveringFlags = dirtyFlags & 0x22000L;
        int discoveringVisibility;
        if (discoveringFlags != 0L) {
            boolean isDiscovering = ViewDataBinding.safeUnbox(extraVisible);
            if (discoveringFlags != 0L) {
                dirtyFlags |= isDiscovering ? 2097152L : 1048576L;
            }
            // 0 and 4 are View.VISIBLE and View.INVISIBLE, so with extraVisible null or false
            // actionButton13 is hidden but keeps its space in the layout.
            discoveringVisibility = isDiscovering ? 0 : 4;
        } else {
            discoveringVisibility = 0;
        }

        long connectedFlags = dirtyFlags & 0x28004L;
        boolean notConnected;
        if (connectedFlags != 0L) {
            boolean isConnected = ViewDataBinding.safeUnbox(menuVisible);
            notConnected = !isConnected;
            if (connectedFlags != 0L) {
                // Local bit 0x40000 marks menuVisible true and 0x80000 marks it false; only
                // 0x40000 is tested later, to recompute volumeFallback. Bits added to the local
                // copy never reach the field, which was already cleared.
                if (!isConnected) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
        } else {
            notConnected = false;
        }

        long adsFlags = dirtyFlags & 0x30000L;
        // Mask 0x30000 is toolsVisible plus the full-rebind bit; a null toolsVisible gives true.
        boolean notAdsVisible = adsFlags != 0L ? !ViewDataBinding.safeUnbox(toolsVisible) : false;

        // When menuVisible, the shared group also depends on the volume state
        if ((dirtyFlags & 0x40000L) != 0L) {
            // Needed when only the menuVisible bit changed: in that case volumeFallback was left
            // false above, because bit 0x4 was clear.
            volumeFallback = !ViewDataBinding.safeUnbox(keypadMode);
        }

        // Same mask as connectedFlags, and the local bits 0x40000 and 0x80000 lie outside it.
        // Example: menuVisible true with keypadMode true gives notConnected false and
        // volumeFallback false, so connectedOrVolume is false; with keypadMode false it is true.
        long connectedOrVolumeFlags = dirtyFlags & 0x28004L;
        boolean connectedOrVolume;
        if (connectedOrVolumeFlags != 0L) {
            // When not menuVisible the result is true whatever the volume state. When menuVisible it
            // is the volume-derived value.
            connectedOrVolume = !notConnected ? volumeFallback : trueFlag;
        } else {
            connectedOrVolume = false;
        }

        if ((dirtyFlags & 0x20002L) != 0L) {
            // iconRes may be null and is passed through unchanged; how a null is shown is left to
            // BindingAdapters.setImage.
            BindingAdapters.setImage(actionButton1, iconRes, null, null);
        }

        if ((dirtyFlags & 0x20020L) != 0L) {
            actionButton23.setText(topLeftText);
        }

        if ((dirtyFlags & 0x20100L) != 0L) {
            // One arrowMode value drives nine views. Any view added here stays in step with the
            // others.
            BindingAdapters.setVisibleOrGone(actionButton23, notSubtitle);
            BindingAdapters.setVisibleOrGone(actionButton12, notSubtitle);
            BindingAdapters.setVisibleOrGone(actionButton24, notSubtitle);
            BindingAdapters.setVisibleOrGone(actionButton6, notSubtitle);
            BindingAdapters.setVisibleOrGone(layoutTop, notSubtitle);
            BindingAdapters.setVisibleOrGone(controlPanel, notSubtitle);
            BindingAdapters.setVisibleOrGone(layoutBottom, notSubtitle);
            BindingAdapters.setVisibleOrGone(headerLayout, notSubtitle);
            BindingAdapters.setVisibleOrGone(footerLayout, notSubtitle);
        }

        if ((dirtyFlags & 0x20800L) != 0L) {
            actionButton25.setText(topRightText);
        }

        if (connectedOrVolumeFlags != 0L) {
            // These four views share one derived value, so they change together whenever menuVisible
            // or keypadMode changes.
            BindingAdapters.setVisibleOrGone(actionButton20, connectedOrVolume);
            BindingAdapters.setVisibleOrGone(actionButton11, connectedOrVolume);
            BindingAdapters.setVisibleOrGone(actionButton26, connectedOrVolume);
            BindingAdapters.setVisibleOrGone(actionButton5, connectedOrVolume);
        }

        if ((dirtyFlags & 0x20080L) != 0L) {
            actionButton2.setText(backText);
        }

        if ((dirtyFlags & 0x20200L) != 0L) {
            actionButton13.setText(extraText);
        }

        // actionButton13's text and visibility sit under separate masks, so setting extraText
        // leaves its visibility alone and setting extraVisible leaves its text alone.
        if ((dirtyFlags & 0x22000L) != 0L) {
            actionButton13.setVisibility(discoveringVisibility);
        }

        if ((dirtyFlags & 0x24000L) != 0L) {
            actionButton21.setText(bottomLeftText);
        }

        if ((dirtyFlags & 0x20008L) != 0L) {
            actionButton24.setText(bottomRightText);
        }

        if ((dirtyFlags & 0x20040L) != 0L) {
            actionButton4.setText(backDescription);
        }

        if ((dirtyFlags & 0x20010L) != 0L) {
            actionButton6.setText(sourceText);
        }

        if ((dirtyFlags & 0x20004L) != 0L) {
            // numberPad follows keypadMode alone, while keypadMode also feeds the shared
            // four-button group through volumeFallback.
            BindingAdapters.setVisibleOrGone(numberPad, notVolumeEnabled);
        }

        if ((dirtyFlags & 0x21000L) != 0L) {
            BindingAdapters.setVisibleOrGone(secondTabContent, notMuteEnabled);
        }

        if ((dirtyFlags & 0x20001L) != 0L) {
            BindingAdapters.setVisibleOrGone(layoutOverlay, notPowerEnabled);
        }

        if ((dirtyFlags & 0x20400L) != 0L) {
            // The whole root layout follows highlighted: a false or null value passes true here.
            BindingAdapters.setVisibleOrGone(rootLayout, notTitle);
        }

        // Reuses the mask computed with notAdsVisible, so the value and its view block always
        // depend on the same bits.
        if (adsFlags != 0L) {
            BindingAdapters.setVisibleOrGone(secondModeGroup, notAdsVisible);
        }
    }

    /**
     * Reports true while any bit is pending: right after construction and after any setter, until
     * executeBindings clears the field.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Assigns rather than ORs, dropping individual bits. That costs nothing, because 0x20000 is in
     * every view mask, and with it connectedFlags is nonzero, so the menuVisible branch runs as
     * well.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 131072L;
        }
        requestRebind();
    }

    /**
     * No observable fields are registered, so there is nothing to map; inputs change only through
     * the setters.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object objectChanged, int localFieldChanged) {
        return false;
    }

    @Override
    public final void setArrowMode(Boolean arrowMode) {
        this.mArrowMode = arrowMode;
        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    /**
     * Bit 0x8000 is only in mask 0x28004, so a menuVisible change recomputes the four-button
     * group, and volumeFallback is read again through local bit 0x40000 when the new value is
     * true.
     */
    @Override
    public final void setMenuVisible(Boolean menuVisible) {
        this.mMenuVisible = menuVisible;
        synchronized (this) {
            dirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }

    /**
     * Bit 0x4 is in both numberPad's mask and the shared group's mask, so one call can update five
     * views.
     */
    @Override
    public final void setKeypadMode(Boolean keypadMode) {
        this.mKeypadMode = keypadMode;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(4);
        requestRebind();
    }

    @Override
    public final void setExtraVisible(Boolean extraVisible) {
        this.mExtraVisible = extraVisible;
        synchronized (this) {
            dirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(5);
        requestRebind();
    }

    @Override
    public final void setToolsVisible(Boolean toolsVisible) {
        this.mToolsVisible = toolsVisible;
        synchronized (this) {
            dirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(6);
        requestRebind();
    }

    @Override
    public final void setAltTouchpadMode(Boolean altTouchpadMode) {
        this.mAltTouchpadMode = altTouchpadMode;
        synchronized (this) {
            dirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(8);
        requestRebind();
    }

    @Override
    public final void setTouchpadMode(Boolean touchpadMode) {
        this.mTouchpadMode = touchpadMode;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }

    @Override
    public final void setHighlighted(Boolean highlighted) {
        this.mHighlighted = highlighted;
        synchronized (this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(13);
        requestRebind();
    }

    @Override
    public final void setIconRes(Integer iconRes) {
        this.mIconRes = iconRes;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(14);
        requestRebind();
    }

    @Override
    public final void setTopLeftText(String topLeftText) {
        this.mTopLeftText = topLeftText;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(15);
        requestRebind();
    }

    @Override
    public final void setTopRightText(String topRightText) {
        this.mTopRightText = topRightText;
        synchronized (this) {
            dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(16);
        requestRebind();
    }

    @Override
    public final void setBackText(String backText) {
        this.mBackText = backText;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(17);
        requestRebind();
    }

    @Override
    public final void setExtraText(String extraText) {
        this.mExtraText = extraText;
        synchronized (this) {
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(18);
        requestRebind();
    }

    @Override
    public final void setBottomLeftText(String bottomLeftText) {
        this.mBottomLeftText = bottomLeftText;
        synchronized (this) {
            dirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(19);
        requestRebind();
    }

    /**
     * Bit 0x8 belongs only to actionButton24's text; that button's visibility follows arrowMode.
     */
    @Override
    public final void setBottomRightText(String bottomRightText) {
        this.mBottomRightText = bottomRightText;
        synchronized (this) {
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(20);
        requestRebind();
    }
}
