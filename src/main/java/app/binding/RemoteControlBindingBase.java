/*
 * Declares an abstract data-binding base that holds final references to the remote screen's
 * buttons, hold and repeat buttons, layouts, mode group and touch area, each set once by the
 * constructor. Subclasses supply setStandby and setTouchpadMode, and two public Boolean fields
 * with the same names sit beside them. The constructor registers no observable local fields and
 * setVariable accepts no id, so inputs reach a subclass only through those typed setters.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import solmenia.app.tvremote.widget.ButtonTouch;
import solmenia.app.tvremote.widget.ImageButtonTouch;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class RemoteControlBindingBase extends ViewDataBinding {

    public final ButtonTouch holdButton3;

    public final ImageButtonTouch repeatImageButton3;

    public final ConstraintLayout layoutControls;

    public final Button actionButton10;

    public final ImageButton actionButton5;

    public final ButtonTouch holdButton2;

    public final ImageButton actionButton4;

    public final ButtonTouch holdButton1;

    public final ImageButtonTouch repeatImageButton2;

    public final ImageButton actionButton6;

    public final Button actionButton12;

    public final ImageButton actionButton1;

    public final ButtonTouch holdButton4;

    public final Button actionButton13;

    public final ImageButton actionButton2;

    public final ImageButtonTouch repeatImageButton1;

    public final ImageButton actionButton7;

    public final ImageButton actionButton8;

    public final ImageButton actionButton11;

    public final ImageButton actionButton9;

    public final ImageButton actionButton14;

    public final ImageButton actionButton3;

    public final SegmentedButtonGroup modeGroup;

    public final ConstraintLayout controlPanel;

    public final RelativeLayout touchpadLayout;

    public final View touchArea;

    /**
     * Boxed, so it is null until something assigns it; nothing in this class writes it.
     */
    public Boolean standby;

    /**
     * Arguments are taken by position, and neighbouring parameters often share a type, such as the
     * runs of ImageButton and the two ConstraintLayouts, so a caller that swaps two of them still
     * compiles but puts the wrong view into a field.
     */
    public RemoteControlBindingBase(DataBindingComponent components, View root, ImageButton actionButton1, ButtonTouch holdButton1, ImageButtonTouch repeatImageButton1, ImageButtonTouch repeatImageButton2, ImageButton actionButton2, ButtonTouch holdButton2, ImageButton actionButton3, ImageButton actionButton4, ImageButton actionButton5, ImageButton actionButton6, ImageButton actionButton7, ImageButton actionButton8, ImageButton actionButton9, ImageButtonTouch repeatImageButton3, ButtonTouch holdButton3, Button actionButton10, ImageButton actionButton11, ButtonTouch holdButton4, Button actionButton12, Button actionButton13, ImageButton actionButton14, ConstraintLayout layoutControls, ConstraintLayout controlPanel, RelativeLayout touchpadLayout, SegmentedButtonGroup modeGroup, View touchArea) {

        // The 0 is the number of observable local fields, so ViewDataBinding tracks no observable
        // objects for this binding.
        super(components, root, 0);

        this.actionButton1 = actionButton1;

        this.holdButton1 = holdButton1;

        this.repeatImageButton1 = repeatImageButton1;

        this.repeatImageButton2 = repeatImageButton2;

        this.actionButton2 = actionButton2;

        this.holdButton2 = holdButton2;

        this.actionButton3 = actionButton3;

        this.actionButton4 = actionButton4;

        this.actionButton5 = actionButton5;

        this.actionButton6 = actionButton6;

        this.actionButton7 = actionButton7;

        this.actionButton8 = actionButton8;

        this.actionButton9 = actionButton9;

        this.repeatImageButton3 = repeatImageButton3;

        this.holdButton3 = holdButton3;

        this.actionButton10 = actionButton10;

        this.actionButton11 = actionButton11;

        this.holdButton4 = holdButton4;

        this.actionButton12 = actionButton12;

        this.actionButton13 = actionButton13;

        this.actionButton14 = actionButton14;

        this.layoutControls = layoutControls;

        this.controlPanel = controlPanel;

        this.touchpadLayout = touchpadLayout;

        this.modeGroup = modeGroup;

        this.touchArea = touchArea;
    }

    public abstract void setStandby(Boolean standby);

    public abstract void setTouchpadMode(Boolean touchpadMode);

    /**
     * Like standby it starts null, and nothing in this class assigns it.
     */
    public Boolean touchpadMode;

    /**
     * Returning false tells the data-binding framework that the variable id was not used, so a
     * generic setVariable call with any id changes nothing here.
     */
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
