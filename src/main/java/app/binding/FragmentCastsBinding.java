/*
 * Declares the abstract binding for the casts screen: buttons, seven image views, an ad image, a
 * native ad container and a TemplateView, each passed in by a subclass constructor and kept in a
 * final public field. The one mutable piece of state is the btnDpadUp view model, which the
 * binding reads when it draws. No inflation or binding logic lives here, and setVariable is
 * stubbed out, so the view model has to be assigned to the field directly.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.ads.nativetemplates.TemplateView;

/**
 * Holds the views of fragment_casts that SettingsItemBinding2 binds: the buttons, the seven tinted
 * images and the native ad.
 */
public abstract class FragmentCastsBinding extends ViewDataBinding {
    public final Button btnBack;
    public final Button btnGreen;
    public final Button btnInfo;
    public final Button btnMenu;
    public final Button btnDpadUpButton;
    public final Button btnChannelUp;
    public final Button btnChannelDown;
    public final ImageView imageHeader;
    public final ImageView imageAction;
    public final ImageView imageBody;
    public final ImageView imageExtra;
    public final ImageView imageFooter;
    public final ImageView imageRoot;
    public final ImageView imageAd;
    public final LinearLayout layoutNativeAd;
    public final TemplateView nativeTemplateView;

    /**
     * The view model whose color tints the images and texts. Plain field: assigning it sets no dirty
     * bit.
     */
    public casts.ObservableViewModel btnDpadUp;

    /**
     * Takes every view already resolved by the subclass, in declaration order; the fields are
     * final, so each view is fixed for the life of the binding.
     */
    public FragmentCastsBinding(final DataBindingComponent dataBindingComponent, final View view, final Button btnBack, final Button btnGreen, final Button btnInfo, final Button btnMenu, final Button btnDpadUpButton, final Button btnChannelUp, final Button btnChannelDown, final ImageView imageHeader, final ImageView imageAction, final ImageView imageBody, final ImageView imageExtra, final ImageView imageFooter, final ImageView imageRoot, final ImageView imageAd, final LinearLayout layoutNativeAd, final TemplateView nativeTemplateView) {
        // SettingsItemBinding2 observes one LiveData (slot 0).
        super(dataBindingComponent, view, 1);
        this.btnBack = btnBack;
        this.btnGreen = btnGreen;
        this.btnInfo = btnInfo;
        this.btnMenu = btnMenu;
        this.btnDpadUpButton = btnDpadUpButton;
        this.btnChannelUp = btnChannelUp;
        this.btnChannelDown = btnChannelDown;
        this.imageHeader = imageHeader;
        this.imageAction = imageAction;
        this.imageBody = imageBody;
        this.imageExtra = imageExtra;
        this.imageFooter = imageFooter;
        this.imageRoot = imageRoot;
        this.imageAd = imageAd;
        this.layoutNativeAd = layoutNativeAd;
        this.nativeTemplateView = nativeTemplateView;
    }

    /**
     * Returning false tells data binding that no variable id is recognised, so setting a variable
     * by id has no effect here; btnDpadUp must be written directly.
     */
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
