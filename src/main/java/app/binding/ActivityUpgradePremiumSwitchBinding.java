/*
 * Wraps the inflated upgrade screen that carries a switch, a price text and a continue button,
 * exposing them as public final fields. inflate builds the tree unattached. invalidateAll sets
 * dirtyFlags to 1 and requests a pass, and executeBindings only clears it again, both under the
 * lock on this object, so a pass never changes a view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import solmenia.app.tvremote.R;

/**
 * Binding of activity_upgrade_premium_switch: the upgrade screen with a trial switch (views named as the mapper names them). Binds no values.
 */
public final class ActivityUpgradePremiumSwitchBinding extends ViewDataBinding {
    /**
     * Lookup from view id to slot index, such as switchView to 11 and buttonContinue to 14.
     */
    public static final SparseIntArray viewsWithIds;
    /**
     * Non-zero only between invalidateAll and the next executeBindings.
     */
    public long dirtyFlags;
    public final ImageButton delayedView;
    public final Button buttonContinue;
    public final LinearLayout layout;
    public final RelativeLayout layout1;
    public final LinearLayout layout2;
    public final LinearLayout layout4;
    public final RelativeLayout layout5;
    public final Switch switchView;
    public final TextView textviewPrice;
    public final TextView view3;
    public final TextView view4;
    public final TextView view5;
    public final View view6;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.delayedView, 3);
        viewsWithIds.put(R.id.buttonContinue, 14);
        viewsWithIds.put(R.id.layout, 6);
        viewsWithIds.put(R.id.layout1, 2);
        viewsWithIds.put(R.id.layout2, 1);
        viewsWithIds.put(R.id.layout4, 4);
        viewsWithIds.put(R.id.layout5, 8);
        viewsWithIds.put(R.id.switchView, 11);
        viewsWithIds.put(R.id.textviewPrice, 10);
        viewsWithIds.put(R.id.view3, 9);
        viewsWithIds.put(R.id.view4, 7);
        viewsWithIds.put(R.id.view5, 15);
        viewsWithIds.put(R.id.view6, 5);
    }

    /**
     * Stores the given views as they are; the 0 for the super constructor means no observable
     * local fields.
     */
    public ActivityUpgradePremiumSwitchBinding(final DataBindingComponent dataBindingComponent, final View view, final ImageButton delayedView, final Button buttonContinue, final LinearLayout layout, final RelativeLayout layout1, final LinearLayout layout2, final LinearLayout layout4, final RelativeLayout layout5, final Switch switchView, final TextView textviewPrice, final TextView view3, final TextView view4, final TextView view5, final View view6) {
        super(dataBindingComponent, view, 0);
        this.delayedView = delayedView;
        this.buttonContinue = buttonContinue;
        this.layout = layout;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layout4 = layout4;
        this.layout5 = layout5;
        this.switchView = switchView;
        this.textviewPrice = textviewPrice;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
    }

    /**
     * The root is returned without a parent; attaching it is left to the caller.
     */
    public static ActivityUpgradePremiumSwitchBinding inflate(final LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_upgrade_premium_switch, null, false);
    }

    @Override
    public final void executeBindings() {
        // There are no expressions to evaluate, so resetting the flag under the lock completes the
        // pass.
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock as the writers so a value set on another thread is seen.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // The flag is raised first, so the pass requested next finds work to do.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Nothing is observed, so no change can mark this binding dirty.
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
