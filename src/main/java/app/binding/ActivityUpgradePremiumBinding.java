/*
 * Holds the upgrade screen's fourteen views, each handed in through the constructor, and binds
 * nothing into them. executeBindings only clears the dirty flags that invalidateAll sets, so the
 * price texts and buttons get no values or listeners from this class.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import solmenia.app.tvremote.R;

/**
 * Binding of activity_upgrade_premium: the upgrade screen's buttons, panels and price texts (named as the mapper names them). Binds no values.
 */
public final class ActivityUpgradePremiumBinding extends ViewDataBinding {
    /**
     * Slots by id don't follow field order: layout2 takes 1 and layout1 takes 2, buttonSubscribe 9
     * comes before buttonPurchase 10, and the price texts take 11 for one-time, 12 for trial and
     * 14 for monthly.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ImageButton delayedView;
    public final Button buttonPurchase;
    public final Button buttonTrial;
    public final Button buttonSubscribe;
    public final LinearLayout layoutSubscribe;
    public final RelativeLayout layout1;
    public final LinearLayout layout2;
    public final LinearLayout layout3;
    public final LinearLayout layout4;
    public final TextView textviewPriceOnetime;
    public final TextView textviewPriceTrial;
    public final TextView textviewPriceMonthly;
    public final TextView view4;
    /**
     * view5 is typed as a plain View, so only View methods apply to it without a cast.
     */
    public final View view5;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.delayedView, 3);
        viewsWithIds.put(R.id.buttonPurchase, 10);
        viewsWithIds.put(R.id.buttonTrial, 13);
        viewsWithIds.put(R.id.buttonSubscribe, 9);
        viewsWithIds.put(R.id.layoutSubscribe, 6);
        viewsWithIds.put(R.id.layout1, 2);
        viewsWithIds.put(R.id.layout2, 1);
        viewsWithIds.put(R.id.layout3, 4);
        viewsWithIds.put(R.id.layout4, 7);
        viewsWithIds.put(R.id.textviewPriceOnetime, 11);
        viewsWithIds.put(R.id.textviewPriceTrial, 12);
        viewsWithIds.put(R.id.textviewPriceMonthly, 14);
        viewsWithIds.put(R.id.view4, 8);
        viewsWithIds.put(R.id.view5, 5);
    }

    public ActivityUpgradePremiumBinding(final DataBindingComponent dataBindingComponent, final View view, final ImageButton delayedView, final Button buttonPurchase, final Button buttonTrial, final Button buttonSubscribe, final LinearLayout layoutSubscribe, final RelativeLayout layout1, final LinearLayout layout2, final LinearLayout layout3, final LinearLayout layout4, final TextView textviewPriceOnetime, final TextView textviewPriceTrial, final TextView textviewPriceMonthly, final TextView view4, final View view5) {
        // There are zero observed fields, because the layout binds no LiveData.
        super(dataBindingComponent, view, 0);
        // Views are taken as given; the constructor neither looks them up nor checks them for
        // null.
        this.delayedView = delayedView;
        this.buttonPurchase = buttonPurchase;
        this.buttonTrial = buttonTrial;
        this.buttonSubscribe = buttonSubscribe;
        this.layoutSubscribe = layoutSubscribe;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layout3 = layout3;
        this.layout4 = layout4;
        this.textviewPriceOnetime = textviewPriceOnetime;
        this.textviewPriceTrial = textviewPriceTrial;
        this.textviewPriceMonthly = textviewPriceMonthly;
        this.view4 = view4;
        this.view5 = view5;
    }

    public static ActivityUpgradePremiumBinding inflate(final LayoutInflater inflater) {
        // Inflated without a parent and left unattached, so the caller must add the root to a
        // container itself.
        return DataBindingUtil.inflate(inflater, R.layout.activity_upgrade_premium, null, false);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // There is nothing to write into the views, so a pass just marks the binding clean.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // The binding is pending only from invalidateAll until the next pass.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Flag 1 marks everything stale; requestRebind schedules the pass that clears it.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observed fields exist, so changes never ask for a rebind.
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // This binding has no variables; every id is refused with false.
        return false;
    }
}
