/*
 * Binds a remote view model to a screen made of seven included remote layouts: five share one
 * layout resource, and two other resources supply one layout each. Changes are tracked as bits in
 * dirtyFlags. Bits 0 to 16 come from onFieldChange, bit 0x20000 from setViewModel and bit 0x40000
 * from invalidateAll. executeBindings snapshots and clears those bits, re-reads only the LiveData
 * whose bits are set, and pushes the values into the included bindings. It then runs each included
 * binding's own pending bindings. setLifecycleOwner, hasPendingBindings and invalidateAll all
 * forward to the same seven included bindings.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.DataBindingComponent;
import app.remote.actions.RemoteViewModel;
import solmenia.app.tvremote.R;

/**
 * The child-binding fields used below (classicRemote, simpleRemote and the rest) and the viewModel
 * field are inherited, not declared here.
 */
public final class RemoteLayoutBinding extends MainLayoutBinding {

    /**
     * Slot table sized for 16 bindings; only entry 0, the root, is filled, listing the layouts
     * included directly under it.
     */
    public static final IncludedLayouts viewIdTable = new IncludedLayouts(16);

    /**
     * Pending-change bits; in this class they are read and written only inside synchronized(this),
     * and each bit's meaning follows from where it is set.
     */
    public long dirtyFlags;

    static {
        // The three arrays for the root must stay aligned entry by entry (layout name, slot index,
        // layout resource): slots 1 to 5 use remote_combine_layout, slot 6 remote_firetv_layout
        // and slot 7 remote_roku_layout.
        String[] includedLayouts = {"remote_combine_layout", "remote_combine_layout", "remote_combine_layout",
                "remote_combine_layout", "remote_combine_layout", "remote_firetv_layout", "remote_roku_layout"};
        ((String[][]) viewIdTable.layouts)[0] = includedLayouts;
        ((int[][]) viewIdTable.indexes)[0] = new int[]{1, 2, 3, 4, 5, 6, 7};
        ((int[][]) viewIdTable.layoutIds)[0] = new int[]{R.layout.remote_combine_layout, R.layout.remote_combine_layout, R.layout.remote_combine_layout, R.layout.remote_combine_layout, R.layout.remote_combine_layout, R.layout.remote_firetv_layout,
                R.layout.remote_roku_layout};
    }

    public RemoteLayoutBinding(@Nullable DataBindingComponent component, @NonNull View view, @Nullable RemoteControlLayoutBinding remoteControlLayoutBinding, @Nullable RemoteControlBindingBase remoteControlBindingBase, @Nullable RemoteControlLayoutBinding remoteControlLayoutBinding2, @Nullable RemoteControlBinding remoteControlBinding, @Nullable RemoteControlLayoutBinding remoteControlLayoutBinding3, @Nullable RemoteControlLayoutBinding remoteControlLayoutBinding4, @Nullable RemoteControlLayoutBinding remoteControlLayoutBinding5) {
        super(component, view, remoteControlLayoutBinding, remoteControlBindingBase, remoteControlLayoutBinding2, remoteControlBinding, remoteControlLayoutBinding3, remoteControlLayoutBinding4, remoteControlLayoutBinding5);
    }

    /**
     * Sets the view model and schedules a rebind of everything it feeds (bit 0x20000).
     */
    @Override
    public void setViewModel(RemoteViewModel viewModel) {
        // The field is written before the bit is set under the lock, so a pass that later sees
        // 0x20000 also sees the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x20000 is part of every read mask in executeBindings, so the next pass re-reads
            // all ten LiveData from the new model and moves each registration onto it.
            this.dirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(23);
        // requestRebind schedules executeBindings rather than running it here, so several changes
        // in a row can be applied in one pass.
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        // Shared by the fixed block below: classicRemote and fullRemote take iconRes, and the
        // other three layouts take otherIconRes.
        Integer iconRes = R.drawable.ic_remote_prime_video;
        Integer otherIconRes = R.drawable.ic_remote_apple_tv;
        // Snapshot and clear under the lock: a change arriving while bindings run sets fresh bits
        // for the next pass instead of being wiped by this one.
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once for the whole pass; if it is null, every read below yields a null LiveData,
        // the registration at that id is dropped and the matching setter receives null.
        RemoteViewModel viewModel = this.viewModel;
        // Each value stays null unless its read branch runs. Every setter below is guarded by the
        // same mask as its read, and 0x63adb is the union of all ten read masks, so a setter never
        // receives a value that was skipped.
        Boolean pVal = null;
        Boolean pVal2 = null;
        Boolean pVal3 = null;
        Boolean pVal4 = null;
        Boolean pVal5 = null;
        Boolean pVal6 = null;
        Boolean pVal7 = null;
        Boolean pVal8 = null;
        Boolean pVal9 = null;
        Boolean pVal10 = null;
        // Example: the sound LiveData changes, onFieldChange(6) sets bit 0x40, and this pass gets
        // dirty 0x40. Only the 0x60040 branch matches, so soundStatusData alone is re-read, only
        // compactRemote.setHighlighted runs below, and the fixed labels are skipped.
        if ((0x63adbL & dirty) != 0L) {
            if ((dirty & 0x60001L) != 0L) {
                MutableLiveData liveData = viewModel != null ? viewModel.connectedStatusData : null;
                // The registration id must equal the onFieldChange case that handles it (here 0,
                // which sets bit 0x1), or a change to this LiveData would mark a bit no read mask
                // expects.
                updateLiveDataRegistration(0, liveData);
                pVal = liveData != null ? (Boolean) liveData.getValue() : null;
            }
            if ((dirty & 0x60002L) != 0L) {
                MutableLiveData liveData2 = viewModel != null ? viewModel.standbyStatusData : null;
                updateLiveDataRegistration(1, liveData2);
                pVal2 = liveData2 != null ? (Boolean) liveData2.getValue() : null;
            }
            if ((dirty & 0x60008L) != 0L) {
                MutableLiveData liveData3 = viewModel != null ? viewModel.inputLockStatusData : null;
                updateLiveDataRegistration(3, liveData3);
                pVal3 = liveData3 != null ? (Boolean) liveData3.getValue() : null;
            }
            if ((dirty & 0x60010L) != 0L) {
                MutableLiveData liveData4 = viewModel != null ? viewModel.arrowModeData : null;
                updateLiveDataRegistration(4, liveData4);
                pVal4 = liveData4 != null ? (Boolean) liveData4.getValue() : null;
            }
            if ((dirty & 0x60040L) != 0L) {
                MutableLiveData liveData5 = viewModel != null ? viewModel.soundStatusData : null;
                updateLiveDataRegistration(6, liveData5);
                pVal5 = liveData5 != null ? (Boolean) liveData5.getValue() : null;
            }
            if ((dirty & 0x60080L) != 0L) {
                MutableLiveData liveData6 = viewModel != null ? viewModel.keypadModeData : null;
                updateLiveDataRegistration(7, liveData6);
                pVal6 = liveData6 != null ? (Boolean) liveData6.getValue() : null;
            }
            if ((dirty & 0x60200L) != 0L) {
                MutableLiveData liveData7 = viewModel != null ? viewModel.touchpadModeData : null;
                updateLiveDataRegistration(9, liveData7);
                pVal7 = liveData7 != null ? (Boolean) liveData7.getValue() : null;
            }
            if ((dirty & 0x60800L) != 0L) {
                MutableLiveData liveData8 = viewModel != null ? viewModel.powerStatusData : null;
                updateLiveDataRegistration(11, liveData8);
                pVal8 = liveData8 != null ? (Boolean) liveData8.getValue() : null;
            }
            if ((dirty & 0x61000L) != 0L) {
                MutableLiveData liveData9 = viewModel != null ? viewModel.nightModeStatusData : null;
                updateLiveDataRegistration(12, liveData9);
                pVal9 = liveData9 != null ? (Boolean) liveData9.getValue() : null;
            }
            // Lock status is registered under id 13, handled by onChangeViewModelMutableLock2,
            // which sets the 0x2000 bit tested here.
            if ((dirty & 0x62000L) != 0L) {
                MutableLiveData liveData10 = viewModel != null ? viewModel.lockStatusData : null;
                updateLiveDataRegistration(13, liveData10);
                // Same outcome as the ternaries above: a null LiveData leaves pVal10 null.
                if (liveData10 != null) {
                    pVal10 = (Boolean) liveData10.getValue();
                }
            }
        }
        // Highlight wiring differs per layout. classicRemote follows input lock, touchRemote lock
        // status, extendedRemote connection, fullRemote night mode and compactRemote sound.
        if ((dirty & 0x60008L) != 0L) {
            classicRemote.setHighlighted(pVal3);
        }
        // Arrow mode, like keypad mode further down, goes only to classicRemote, touchRemote,
        // extendedRemote, fullRemote and compactRemote.
        if ((dirty & 0x60010L) != 0L) {
            classicRemote.setArrowMode(pVal4);
            touchRemote.setArrowMode(pVal4);
            extendedRemote.setArrowMode(pVal4);
            fullRemote.setArrowMode(pVal4);
            compactRemote.setArrowMode(pVal4);
        }
        // touchRemote takes this value through setAltTouchpadMode, and the other four layouts
        // through setTouchpadMode. On each of the five, the opposite setter is pinned to FALSE in
        // the fixed block below, so the two never write the same property.
        if ((dirty & 0x60200L) != 0L) {
            // Touchpad mode is the only value in this pass that reaches all seven included
            // layouts, simpleRemote and standardRemote among them.
            classicRemote.setTouchpadMode(pVal7);
            simpleRemote.setTouchpadMode(pVal7);
            touchRemote.setAltTouchpadMode(pVal7);
            standardRemote.setTouchpadMode(pVal7);
            extendedRemote.setTouchpadMode(pVal7);
            fullRemote.setTouchpadMode(pVal7);
            compactRemote.setTouchpadMode(pVal7);
        }
        // Fixed key labels, applied only on a full rebind
        if ((0x40000L & dirty) != 0L) {
            classicRemote.setAltTouchpadMode(Boolean.FALSE);
            classicRemote.setTopLeftText("INFO");
            classicRemote.setTopRightText("SETTINGS");
            classicRemote.setBackText("BACK");
            classicRemote.setBackDescription("Back");
            // The empty extra text pairs with setExtraVisible(FALSE) below; compactRemote is set
            // the same way.
            classicRemote.setExtraText("");
            classicRemote.setBottomLeftText("PRE-CH");
            classicRemote.setBottomRightText("MENU");
            classicRemote.setSourceText("GUIDE");
            classicRemote.setMenuVisible(Boolean.TRUE);
            classicRemote.setExtraVisible(Boolean.FALSE);
            classicRemote.setToolsVisible(Boolean.FALSE);
            classicRemote.setIconRes(iconRes);
            touchRemote.setTouchpadMode(Boolean.FALSE);
            touchRemote.setTopLeftText("3D MODE");
            touchRemote.setTopRightText("GUIDE");
            touchRemote.setBackText("BACK");
            touchRemote.setBackDescription("Back");
            touchRemote.setExtraText("CH LIST");
            touchRemote.setBottomLeftText("DASH");
            touchRemote.setBottomRightText("MENU");
            touchRemote.setSourceText("SOURCE");
            touchRemote.setMenuVisible(Boolean.TRUE);
            touchRemote.setExtraVisible(Boolean.TRUE);
            touchRemote.setToolsVisible(Boolean.FALSE);
            touchRemote.setIconRes(otherIconRes);
            extendedRemote.setAltTouchpadMode(Boolean.FALSE);
            extendedRemote.setTopLeftText("TOOLS");
            extendedRemote.setTopRightText("INFO");
            extendedRemote.setBackText("RETURN");
            extendedRemote.setBackDescription("Return");
            extendedRemote.setExtraText("TTX/MIX");
            extendedRemote.setBottomLeftText("PRE-CH");
            extendedRemote.setBottomRightText("MENU");
            extendedRemote.setSourceText("SOURCE");
            extendedRemote.setMenuVisible(Boolean.TRUE);
            extendedRemote.setExtraVisible(Boolean.TRUE);
            extendedRemote.setToolsVisible(Boolean.TRUE);
            extendedRemote.setIconRes(otherIconRes);
            fullRemote.setAltTouchpadMode(Boolean.FALSE);
            fullRemote.setTopLeftText("HELP");
            fullRemote.setTopRightText("OPTIONS");
            fullRemote.setBackText("BACK");
            fullRemote.setBackDescription("Back");
            fullRemote.setExtraText("\u2022");
            fullRemote.setBottomLeftText("CC");
            fullRemote.setBottomRightText("AUDIO");
            fullRemote.setSourceText("INPUT");
            fullRemote.setMenuVisible(Boolean.TRUE);
            fullRemote.setExtraVisible(Boolean.TRUE);
            fullRemote.setToolsVisible(Boolean.FALSE);
            fullRemote.setIconRes(iconRes);
            compactRemote.setAltTouchpadMode(Boolean.FALSE);
            compactRemote.setTopLeftText("INFO");
            compactRemote.setTopRightText("SETTINGS");
            compactRemote.setBackText("BACK");
            compactRemote.setBackDescription("Back");
            compactRemote.setExtraText("");
            compactRemote.setBottomLeftText("PRE-CH");
            compactRemote.setBottomRightText("CC");
            compactRemote.setSourceText("INPUT");
            // compactRemote is the only one of the five with the menu hidden, and extendedRemote
            // the only one with tools shown.
            compactRemote.setMenuVisible(Boolean.FALSE);
            compactRemote.setExtraVisible(Boolean.FALSE);
            compactRemote.setToolsVisible(Boolean.FALSE);
            compactRemote.setIconRes(otherIconRes);
        }
        if ((dirty & 0x60080L) != 0L) {
            classicRemote.setKeypadMode(pVal6);
            touchRemote.setKeypadMode(pVal6);
            extendedRemote.setKeypadMode(pVal6);
            fullRemote.setKeypadMode(pVal6);
            compactRemote.setKeypadMode(pVal6);
        }
        // Standby reaches only simpleRemote, and power only standardRemote. Neither value goes
        // to the five layouts.
        if ((dirty & 0x60002L) != 0L) {
            simpleRemote.setStandby(pVal2);
        }
        if ((dirty & 0x62000L) != 0L) {
            touchRemote.setHighlighted(pVal10);
        }
        if ((dirty & 0x60800L) != 0L) {
            standardRemote.setPower(pVal8);
        }
        if ((dirty & 0x60001L) != 0L) {
            extendedRemote.setHighlighted(pVal);
        }
        if ((dirty & 0x61000L) != 0L) {
            fullRemote.setHighlighted(pVal9);
        }
        if ((dirty & 0x60040L) != 0L) {
            compactRemote.setHighlighted(pVal5);
        }
        // Runs after all setters so each included binding's pass sees this pass's values; it is
        // called on every pass, whatever bits were set, in the same order used by the other
        // forwarding methods.
        executeBindingsOn(extendedRemote);
        executeBindingsOn(touchRemote);
        executeBindingsOn(compactRemote);
        executeBindingsOn(classicRemote);
        executeBindingsOn(fullRemote);
        executeBindingsOn(simpleRemote);
        executeBindingsOn(standardRemote);
    }

    @Override
    public final boolean hasPendingBindings() {
        // The lock is held only while reading the own bits; the included bindings are queried
        // after it is released.
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (extendedRemote.hasPendingBindings()) {
            return true;
        }
        if (touchRemote.hasPendingBindings()) {
            return true;
        }
        if (compactRemote.hasPendingBindings()) {
            return true;
        }
        if (classicRemote.hasPendingBindings()) {
            return true;
        }
        if (fullRemote.hasPendingBindings()) {
            return true;
        }
        if (simpleRemote.hasPendingBindings()) {
            return true;
        }
        if (standardRemote.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs. 0x40000 alone is enough because it is in every mask in
            // executeBindings, so all ten LiveData are re-read, every setter runs and the fixed
            // labels are reapplied.
            this.dirtyFlags = 262144L;
        }
        // Each included binding is invalidated as well, so its own next pass is a full one;
        // requestRebind then schedules this binding's pass.
        extendedRemote.invalidateAll();
        touchRemote.invalidateAll();
        compactRemote.invalidateAll();
        classicRemote.invalidateAll();
        fullRemote.invalidateAll();
        simpleRemote.invalidateAll();
        standardRemote.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration, and each handler ORs in bit
        // 1 << localFieldId; for example, id 9 sets 512 (0x200), the touchpad bit. Returning true
        // reports a change that needs a rebind, and ids above 16 return false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelMutableConnect(fieldId);
            case 1:
                return onChangeViewModelMutableStandby(fieldId);
            case 2:
                return onChangeViewModelMutableLock(fieldId);
            case 3:
                return onChangeViewModelMutableInputLock(fieldId);
            case 4:
                return onChangeViewModelMutableArrow(fieldId);
            case 5:
                return onChangeViewModelMutableDiscovering(fieldId);
            case 6:
                return onChangeViewModelMutableSound(fieldId);
            case 7:
                return onChangeViewModelMutableKeypad(fieldId);
            case 8:
                return onChangeViewModelMutableAuto(fieldId);
            case 9:
                return onChangeViewModelMutableTouchpad(fieldId);
            case 10:
                return onChangeViewModelMutableLoading(fieldId);
            case 11:
                return onChangeViewModelMutablePower(fieldId);
            case 12:
                return onChangeViewModelMutableNightMode(fieldId);
            case 13:
                return onChangeViewModelMutableLock2(fieldId);
            case 14:
                return onChangeBindingAds(fieldId);
            case 15:
                return onChangeRemoteBinding(fieldId);
            case 16:
                return onChangeBindingBase(fieldId);
            default:
                return false;
        }
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner owner) {
        // The binding framework needs a lifecycle owner to observe LiveData; the same owner is
        // forwarded to every included binding.
        super.setLifecycleOwner(owner);
        extendedRemote.setLifecycleOwner(owner);
        touchRemote.setLifecycleOwner(owner);
        compactRemote.setLifecycleOwner(owner);
        classicRemote.setLifecycleOwner(owner);
        fullRemote.setLifecycleOwner(owner);
        simpleRemote.setLifecycleOwner(owner);
        standardRemote.setLifecycleOwner(owner);
    }

    /**
     * Only fieldId 0, the id the binding framework sends for a whole-value change, marks the
     * connected-status bit 0x1; any other id reports no change.
     */
    public final boolean onChangeViewModelMutableConnect(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    /**
     * Bit 0x2 is tested by the 0x60002 mask, which re-reads standby status and feeds only
     * simpleRemote.
     */
    public final boolean onChangeViewModelMutableStandby(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutableLock(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        return true;
    }

    /**
     * Bit 0x8 re-reads input-lock status, which drives classicRemote's highlight.
     */
    public final boolean onChangeViewModelMutableInputLock(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutableArrow(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutableDiscovering(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutableSound(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 64L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutableKeypad(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 128L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutableAuto(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 256L;
        }
        return true;
    }

    /**
     * Bit 0x200 re-reads touchpad mode for all seven included layouts.
     */
    public final boolean onChangeViewModelMutableTouchpad(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 512L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutableLoading(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1024L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutablePower(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2048L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutableNightMode(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4096L;
        }
        return true;
    }

    /**
     * Bit 0x2000 pairs with registration id 13 and the lockStatusData read in executeBindings.
     */
    public final boolean onChangeViewModelMutableLock2(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8192L;
        }
        return true;
    }

    public final boolean onChangeBindingAds(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16384L;
        }
        return true;
    }

    public final boolean onChangeRemoteBinding(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32768L;
        }
        return true;
    }

    /**
     * Bit 0x10000 is 1 << 16, the highest id onFieldChange handles; the same fieldId 0 rule
     * applies.
     */
    private boolean onChangeBindingBase(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 65536L;
        }
        return true;
    }
}
