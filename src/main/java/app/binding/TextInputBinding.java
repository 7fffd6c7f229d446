/*
 * Abstract base that keeps a single EditText, searchField, for subclasses. It reserves no
 * observable slots and accepts no variables, so there is nothing to observe or set.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;

public abstract class TextInputBinding extends ViewDataBinding {
    public static final int DEFAULT_ID;
    
    public final EditText searchField;
    
    static {
        DEFAULT_ID = 0;
    }
    
    public TextInputBinding(final DataBindingComponent dataBindingComponent, final View view, final EditText searchField) {
        super(dataBindingComponent, view, 0);
        this.searchField = searchField;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
