/*
 * Abstract base exposing two buttons of the guide dialog; concrete bindings extend it and supply
 * the pass logic.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the close and dismiss buttons of fragment_guide_roku_dialog; ButtonLabelBinding binds the rest.
 */
public abstract class ButtonPanelBinding extends ViewDataBinding {
    public final ImageButton btnClose;

    public final AppCompatButton btnDismiss;

    public ButtonPanelBinding(final DataBindingComponent dataBindingComponent, final View view, final ImageButton btnClose, final AppCompatButton btnDismiss) {
        // The 0 declares no observed local fields.
        super(dataBindingComponent, view, 0);
        this.btnClose = btnClose;
        this.btnDismiss = btnDismiss;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Refuses every variable id, so a subclass that accepts variables must override this.
        return false;
    }
}
