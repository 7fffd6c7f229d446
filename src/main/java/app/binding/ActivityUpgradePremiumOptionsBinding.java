/*
 * Wraps the inflated premium plan screen so callers can reach its plan buttons, check images, plan
 * rows, titles and continue button through public final fields. inflate returns the binding for
 * the layout through DataBindingUtil, with its root not attached to any parent. The only state is
 * dirtyFlags: invalidateAll sets it to 1 and executeBindings clears it, both under a lock on this
 * object. With no variables and no observed fields, a pass changes no view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import solmenia.app.tvremote.R;

/**
 * Binding of activity_upgrade_premium_options: the plan options (trial, subscription, one-time) with their check marks and titles, and the continue button. Binds no values.
 */
public final class ActivityUpgradePremiumOptionsBinding extends ViewDataBinding {
    /**
     * Maps each view id in the layout to a slot index, for example btnContinue to 21 and layout2
     * to 1; each id appears once.
     */
    public static final SparseIntArray viewsWithIds;
    /**
     * Zero means no pass is pending; any non-zero value makes hasPendingBindings return true until
     * executeBindings runs.
     */
    public long dirtyFlags;
    public final ImageButton delayedView;
    public final Button btnContinue;
    public final Button btnOnetime;
    public final Button btnSubscription;
    public final Button btnTrial;
    public final ImageView imgCheckOnetime;
    public final ImageView imgCheckSubscription;
    public final ImageView imgCheckTrial;
    public final LinearLayout layout;
    public final RelativeLayout layout1;
    public final LinearLayout layout2;
    public final RelativeLayout layoutOnetime;
    public final RelativeLayout layoutSubscription;
    public final LinearLayout layoutSubscriptionOption;
    public final LinearLayout layout7;
    public final RelativeLayout layoutTrial;
    public final TextView tvOnetimeTitle;
    public final TextView tvSubscriptionTitle;
    public final TextView tvTrialTitle;
    public final TextView view7;
    public final View view8;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.delayedView, 3);
        viewsWithIds.put(R.id.btnContinue, 21);
        viewsWithIds.put(R.id.btnOnetime, 17);
        viewsWithIds.put(R.id.btnSubscription, 13);
        viewsWithIds.put(R.id.btnTrial, 9);
        viewsWithIds.put(R.id.imgCheckOnetime, 18);
        viewsWithIds.put(R.id.imgCheckSubscription, 14);
        viewsWithIds.put(R.id.imgCheckTrial, 10);
        viewsWithIds.put(R.id.layout, 6);
        viewsWithIds.put(R.id.layout1, 2);
        viewsWithIds.put(R.id.layout2, 1);
        viewsWithIds.put(R.id.layoutOnetime, 16);
        viewsWithIds.put(R.id.layoutSubscription, 12);
        viewsWithIds.put(R.id.layoutSubscriptionOption, 4);
        viewsWithIds.put(R.id.layout7, 7);
        viewsWithIds.put(R.id.layoutTrial, 8);
        viewsWithIds.put(R.id.tvOnetimeTitle, 19);
        viewsWithIds.put(R.id.tvSubscriptionTitle, 15);
        viewsWithIds.put(R.id.tvTrialTitle, 11);
        viewsWithIds.put(R.id.view7, 22);
        viewsWithIds.put(R.id.view8, 5);
    }

    /**
     * Takes every view ready-made and only stores it; the 0 passed to the super constructor says
     * this binding observes no local fields, which is why onFieldChange never has an id to handle.
     */
    public ActivityUpgradePremiumOptionsBinding(final DataBindingComponent dataBindingComponent, final View view, final ImageButton delayedView, final Button btnContinue, final Button btnOnetime, final Button btnSubscription, final Button btnTrial, final ImageView imgCheckOnetime, final ImageView imgCheckSubscription, final ImageView imgCheckTrial, final LinearLayout layout, final RelativeLayout layout1, final LinearLayout layout2, final RelativeLayout layoutOnetime, final RelativeLayout layoutSubscription, final LinearLayout layoutSubscriptionOption, final LinearLayout layout7, final RelativeLayout layoutTrial, final TextView tvOnetimeTitle, final TextView tvSubscriptionTitle, final TextView tvTrialTitle, final TextView view7, final View view8) {
        super(dataBindingComponent, view, 0);
        this.delayedView = delayedView;
        this.btnContinue = btnContinue;
        this.btnOnetime = btnOnetime;
        this.btnSubscription = btnSubscription;
        this.btnTrial = btnTrial;
        this.imgCheckOnetime = imgCheckOnetime;
        this.imgCheckSubscription = imgCheckSubscription;
        this.imgCheckTrial = imgCheckTrial;
        this.layout = layout;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layoutOnetime = layoutOnetime;
        this.layoutSubscription = layoutSubscription;
        this.layoutSubscriptionOption = layoutSubscriptionOption;
        this.layout7 = layout7;
        this.layoutTrial = layoutTrial;
        this.tvOnetimeTitle = tvOnetimeTitle;
        this.tvSubscriptionTitle = tvSubscriptionTitle;
        this.tvTrialTitle = tvTrialTitle;
        this.view7 = view7;
        this.view8 = view8;
    }

    /**
     * Passes a null parent and false, so the returned root belongs to no view group and the caller
     * must attach it, for example as an activity's content.
     */
    public static ActivityUpgradePremiumOptionsBinding inflate(final LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_upgrade_premium_options, null, false);
    }

    @Override
    public final void executeBindings() {
        // Clearing the flag is the whole pass; it is done under the lock so it cannot interleave
        // with invalidateAll setting it.
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        // Sets the flag before requestRebind so the scheduled pass sees work pending; the request
        // is made after the lock is released.
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Returns false because nothing is registered for observation, so a change never asks for
        // a rebind.
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // Returns false for every variable id, so a caller setting a variable on this binding
        // learns it was not accepted.
        return false;
    }
}
