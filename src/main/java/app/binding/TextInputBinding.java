package app.binding;

import android.view.View;
import android.widget.EditText;

/**
 * Holds only searchField; subclasses supply the EditText and any binding logic.
 */
public abstract class TextInputBinding extends U.k_2 {
    public static final int DEFAULT_ID;
    
    public final EditText searchField;
    
    static {
        DEFAULT_ID = 0;
    }
    
    public TextInputBinding(final U.d_2 dataBindingComponent, final View view, final EditText searchField) {
        super(dataBindingComponent, view, 0);
        this.searchField = searchField;
    }
}
