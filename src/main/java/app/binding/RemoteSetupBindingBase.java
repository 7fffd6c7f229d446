/*
 * Abstract base that holds the setup screen's views as final fields, assigned once in the
 * constructor, for subclasses and callers to reach directly. It accepts no binding variables and
 * observes no fields.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import info.hoang8f.android.segmented.SegmentedGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class RemoteSetupBindingBase extends ViewDataBinding {

    public static final int DEFAULT_VALUE;

    @NonNull
    public final Button btnLeft;

    @NonNull
    public final Button btnMiddle;

    @NonNull
    public final Button btnRight;

    @NonNull
    public final EditText editSearch;

    @NonNull
    public final LinearLayout h;

    @NonNull
    public final RelativeLayout pNavLeft;

    @NonNull
    public final RelativeLayout pNavSetup;

    @NonNull
    public final RadioButton rNavSetup;

    @NonNull
    public final RadioButton rNavSetupTV;

    @NonNull
    public final RadioButton rNothingSwitch;

    @NonNull
    public final SegmentedGroup segmented1;

    @NonNull
    public final TextView tHeadlineSetup;

    @NonNull
    public final TextView tTitle;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Each view parameter goes to the field in the same position; for example, the first
     * RadioButton becomes rNavSetup and the third rNothingSwitch.
     */
    public RemoteSetupBindingBase(@Nullable DataBindingComponent component, @NonNull View view, @NonNull Button button, @NonNull Button button2, @NonNull Button button3, @NonNull EditText editText, @NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull RadioButton radioButton, @NonNull RadioButton radioButton2, @NonNull RadioButton radioButton3, @NonNull SegmentedGroup segmentedGroup, @NonNull TextView textView, @NonNull TextView textView2) {
        // The last argument, 0, is the number of local fields the framework tracks, consistent
        // with a subclass that registers nothing.
        super(component, view, 0);
        this.btnLeft = button;
        this.btnMiddle = button2;
        this.btnRight = button3;
        this.editSearch = editText;
        this.h = linearLayout;
        this.pNavLeft = relativeLayout;
        this.pNavSetup = relativeLayout2;
        this.rNavSetup = radioButton;
        this.rNavSetupTV = radioButton2;
        this.rNothingSwitch = radioButton3;
        this.segmented1 = segmentedGroup;
        this.tHeadlineSetup = textView;
        this.tTitle = textView2;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // No variable id is recognised; returning false tells the caller the variable was not set.
        return false;
    }
}
