/*
 * Declares the views of the settings screen and a slot for its view model, and leaves the actual
 * binding to the subclass SettingsItemBinding. The constructor stores the seven buttons and the
 * switch it is given and reserves three observed-field slots in ViewDataBinding. inflate inflates
 * fragment_settings through DataBindingUtil and returns the result typed as a SettingsItemBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import settings.SettingsViewModel;
import solmenia.app.tvremote.R;

/**
 * Holds the buttons and the switch of fragment_settings; SettingsItemBinding binds them to the view model.
 */
public abstract class SettingsItemBindingBase extends ViewDataBinding {
    public final Button privacyPolicy;
    public final Button rateApp;
    public final Button requestAFeature;
    public final Button sendFeedback;
    public final Button shareWithFriends;
    public final Button termsOfService;
    public final Button upgradePlan;
    public final SwitchCompat toggleSwitch;

    /**
     * Plain field: assigning it sets no dirty bit.
     */
    public SettingsViewModel viewModel;

    /**
     * Every view arrives already found, so the constructor only stores them.
     */
    public SettingsItemBindingBase(final DataBindingComponent dataBindingComponent, final View view, final Button privacyPolicy, final Button rateApp, final Button requestAFeature, final Button sendFeedback, final Button shareWithFriends, final Button termsOfService, final Button upgradePlan, final SwitchCompat toggleSwitch) {
        // SettingsItemBinding observes three LiveData (slots 0 to 2).
        super(dataBindingComponent, view, 3);
        this.privacyPolicy = privacyPolicy;
        this.rateApp = rateApp;
        this.requestAFeature = requestAFeature;
        this.sendFeedback = sendFeedback;
        this.shareWithFriends = shareWithFriends;
        this.termsOfService = termsOfService;
        this.upgradePlan = upgradePlan;
        this.toggleSwitch = toggleSwitch;
    }

    public static SettingsItemBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        // The generic result takes its type from the declared return, so the binding
        // DataBindingUtil creates for this layout has to be a SettingsItemBinding or the cast
        // fails.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_settings, parent, attachToParent);
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // No variable id is accepted here, so viewModel has to be assigned directly.
        return false;
    }
}
