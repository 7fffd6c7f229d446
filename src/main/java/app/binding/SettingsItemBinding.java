/*
 * Binds a settings screen to a SettingsViewModel. It observes three LiveData (from
 * getCanReceiveNotifications, getCanRequestAds and isPremium) and reads isCastingEnabled without
 * observing it. The constructor finds views through a 16-slot lookup, clears their binding tags
 * and calls invalidateAll, so the first pass is a full one. Each pass snapshots the dirty bits and
 * re-reads only the values whose bits are set. It then sets panel visibility, the top panel's
 * disabled state and the switch, and on a full pass applies rounded backgrounds.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import settings.SettingsViewModel;
import app.util.BindingAdapters;
import solmenia.app.tvremote.R;

public final class SettingsItemBinding extends SettingsItemBindingBase {

    public static final SparseIntArray viewIndexMap = new SparseIntArray();

    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 0x10 before any
     * pass.
     */
    public long dirtyFlags = -1;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final RelativeLayout topPanel;

    @NonNull
    public final RelativeLayout bottomPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final RelativeLayout footerPanel;

    static {
        // Id-mapped views take slots 9 to 15 of the lookup array; slots 0 to 8 are found by their
        // binding tags.
        viewIndexMap.put(R.id.upgradePlan, 9);
        viewIndexMap.put(R.id.rateApp, 10);
        viewIndexMap.put(R.id.shareWithFriends, 11);
        viewIndexMap.put(R.id.privacyPolicy, 12);
        viewIndexMap.put(R.id.termsOfService, 13);
        viewIndexMap.put(R.id.sendFeedback, 14);
        viewIndexMap.put(R.id.requestAFeature, 15);
    }

    public SettingsItemBinding(@NonNull View view) {
        // mapBindings fills a 16-slot array from the layout: slot 0 is the root, and the
        // constructor below casts each slot to its view type.
        this(null, view, ViewDataBinding.mapBindings(null, view, 16, null, viewIndexMap));
    }

    private SettingsItemBinding(@Nullable DataBindingComponent component, @NonNull View view, @Nullable Object[] objArr) {
        // The seven Buttons come from the id-mapped slots 9 to 15, and the SwitchCompat from slot
        // 4.
        super(component, view, (Button) objArr[12], (Button) objArr[10], (Button) objArr[15], (Button) objArr[14], (Button) objArr[11], (Button) objArr[13], (Button) objArr[9], (SwitchCompat) objArr[4]);
        ((ConstraintLayout) objArr[0]).setTag(null);
        this.containerLayout = (ConstraintLayout) objArr[1];
        this.containerLayout.setTag(null);
        this.iconImage = (ImageView) objArr[2];
        this.iconImage.setTag(null);
        this.leftPanel = (LinearLayout) objArr[3];
        this.leftPanel.setTag(null);
        this.topPanel = (RelativeLayout) objArr[5];
        this.topPanel.setTag(null);
        this.bottomPanel = (RelativeLayout) objArr[6];
        this.bottomPanel.setTag(null);
        this.rightPanel = (LinearLayout) objArr[7];
        this.rightPanel.setTag(null);
        this.footerPanel = (RelativeLayout) objArr[8];
        this.footerPanel.setTag(null);
        this.toggleSwitch.setTag(null);
        setRootTag(view);
        // Schedules the first full pass, so views are filled before any LiveData changes.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        SettingsViewModel viewModel = this.viewModel;
        boolean checked;
        boolean disabled;
        int activeVisibility;
        int expandedVisibility;
        // Bits: 0x1 notification LiveData, 0x2 ad LiveData, 0x4 premium LiveData and 0x10 full
        // rebind, with 0x8 also in each read mask. When none of the low five bits is set, the else
        // branch zeroes the locals and no setter below runs.
        if ((0x1fL & dirty) != 0L) {
            if ((dirty & 0x18L) != 0L && viewModel != null) {
                // The casting value is read only when bit 0x8 or 0x10 is set and is not
                // registered, so a change to it alone does not schedule a pass.
                checked = ViewDataBinding.safeUnbox(viewModel.isCastingEnabled().getValue());
            } else {
                checked = false;
            }
            if ((dirty & 0x19L) != 0L) {
                MutableLiveData enabled = viewModel != null ? viewModel.getCanReceiveNotifications() : null;
                updateLiveDataRegistration(0, enabled);
                // safeUnbox turns null into false, so a missing model or value gives disabled
                // true: with viewModel null, enabled is null, safeUnbox gives false and the top
                // panel is disabled.
                disabled = !ViewDataBinding.safeUnbox(enabled != null ? (Boolean) enabled.getValue() : null);
            } else {
                disabled = false;
            }
            long activeDirty = dirty & 0x1aL;
            int gone = 8;
            if (activeDirty != 0L) {
                MutableLiveData active = viewModel != null ? viewModel.getCanRequestAds() : null;
                updateLiveDataRegistration(1, active);
                boolean isActive = ViewDataBinding.safeUnbox(active != null ? (Boolean) active.getValue() : null);
                if (activeDirty != 0L) {
                    dirty |= isActive ? 64L : 32L;
                }
                // 8 is View.GONE and 0 is View.VISIBLE: the footer shows only while the ad
                // LiveData holds true.
                activeVisibility = !isActive ? 8 : 0;
            } else {
                activeVisibility = 0;
            }
            long expandedDirty = dirty & 0x1cL;
            if (expandedDirty != 0L) {
                MutableLiveData expanded = viewModel != null ? viewModel.isPremium() : null;
                updateLiveDataRegistration(2, expanded);
                boolean isExpanded = ViewDataBinding.safeUnbox(expanded != null ? (Boolean) expanded.getValue() : null);
                if (expandedDirty != 0L) {
                    dirty |= isExpanded ? 256L : 128L;
                }
                // Inverted from the ad case: a true value gives GONE, so containerLayout and
                // bottomPanel hide when it is true and show when it is false or null.
                expandedVisibility = !isExpanded ? 0 : gone;
            } else {
                expandedVisibility = 0;
            }
        } else {
            expandedVisibility = 0;
            activeVisibility = 0;
            disabled = false;
            checked = false;
        }
        if ((dirty & 0x1cL) != 0L) {
            this.containerLayout.setVisibility(expandedVisibility);
            this.bottomPanel.setVisibility(expandedVisibility);
        }
        // Static styling, applied only on a full pass: a radius-16 background with color 0 on the
        // icon, and a radius-12 settings_panel background on both side panels.
        if ((0x10L & dirty) != 0L) {
            BindingAdapters.setRoundedBackground(0, 16.0F, this.iconImage);
            LinearLayout layout = this.leftPanel;
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(layout, R.color.settings_panel), 12.0F, layout);
            LinearLayout layout1 = this.rightPanel;
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(layout1, R.color.settings_panel), 12.0F, layout1);
        }
        if ((dirty & 0x19L) != 0L) {
            BindingAdapters.setDisabled(this.topPanel, disabled);
        }
        if ((dirty & 0x1aL) != 0L) {
            this.footerPanel.setVisibility(activeVisibility);
        }
        if ((dirty & 0x18L) != 0L) {
            SwitchCompat toggle = this.toggleSwitch;
            // Skips setChecked when the switch already shows the value, leaving it untouched.
            if (toggle.isChecked() != checked) {
                toggle.setChecked(checked);
            }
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
            // 0x10 is inside every setter mask, so a full pass re-reads all three observed values
            // and reapplies the backgrounds; it also overwrites any pending bits.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match the updateLiveDataRegistration calls: 0 sets bit 0x1, 1 sets 0x2 and 2 sets
        // 0x4; in each handler only fieldId 0 counts as a change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelMutableEnabled(fieldId);
            case 1:
                return onChangeViewModelMutableActive(fieldId);
            case 2:
                return onChangeViewModelMutableExpanded(fieldId);
            default:
                return false;
        }
    }

    public final boolean onChangeViewModelMutableEnabled(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    public final boolean onChangeViewModelMutableActive(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    private boolean onChangeViewModelMutableExpanded(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        return true;
    }
}
