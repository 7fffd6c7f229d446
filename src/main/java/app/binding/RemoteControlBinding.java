package app.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import solmenia.app.tvremote.widget.ButtonTouch;
import solmenia.app.tvremote.widget.ImageButtonTouch;

/**
 * View holder for the remote layout. Subclasses cast each slot of their view array to the type
 * declared here, so the mixed types matter. holdButton1, holdButton2 and the other ButtonTouch
 * fields, repeatImageButton1 and repeatImageButton2 as ImageButtonTouch, and actionButton12 as a plain Button
 * must all match. A mismatched cast throws ClassCastException during construction.
 */
public abstract class RemoteControlBinding extends ViewDataBinding {

    public final ImageButton actionButton1;
    public final ImageButton actionButton2;
    public final ButtonTouch holdButton1;
    public final ImageButtonTouch repeatImageButton1;
    public final ImageButton actionButton3;
    public final ImageButton actionButton4;
    public final ImageButton actionButton5;
    public final ImageButton actionButton6;
    public final ImageButton actionButton7;
    public final ButtonTouch holdButton2;
    public final ImageButton actionButton8;
    public final ImageButton actionButton9;
    public final ImageButton actionButton10;
    public final ImageButton actionButton11;
    public final ImageButtonTouch repeatImageButton2;
    public final ButtonTouch holdButton3;
    public final Button actionButton12;
    public final ButtonTouch holdButton4;
    public final ImageButton actionButton13;
    public final ButtonTouch holdButton5;
    public final ButtonTouch holdButton6;
    public final ImageButton actionButton14;
    public final ConstraintLayout controlPanel;
    public final ConstraintLayout layoutControls;
    public final RelativeLayout contentLayout;
    public final SegmentedButtonGroup modeGroup;
    public final View touchArea;

    /**
     * Each argument is stored in the field of the same name. Subclass constructors must pass their
     * array slots in exactly this parameter order.
     */
    public RemoteControlBinding(DataBindingComponent dataBindingComponent, View root, ImageButton actionButton1,
                                ImageButton actionButton2, ButtonTouch holdButton1,
                                ImageButtonTouch repeatImageButton1, ImageButton actionButton3, ImageButton actionButton4,
                                ImageButton actionButton5, ImageButton actionButton6, ImageButton actionButton7,
                                ButtonTouch holdButton2, ImageButton actionButton8, ImageButton actionButton9,
                                ImageButton actionButton10, ImageButton actionButton11, ImageButtonTouch repeatImageButton2,
                                ButtonTouch holdButton3, Button actionButton12, ButtonTouch holdButton4,
                                ImageButton actionButton13, ButtonTouch holdButton5, ButtonTouch holdButton6,
                                ImageButton actionButton14, ConstraintLayout controlPanel,
                                ConstraintLayout layoutControls, RelativeLayout contentLayout,
                                SegmentedButtonGroup modeGroup, View touchArea) {
        super(dataBindingComponent, root, 0);
        this.actionButton1 = actionButton1;
        this.actionButton2 = actionButton2;
        this.holdButton1 = holdButton1;
        this.repeatImageButton1 = repeatImageButton1;
        this.actionButton3 = actionButton3;
        this.actionButton4 = actionButton4;
        this.actionButton5 = actionButton5;
        this.actionButton6 = actionButton6;
        this.actionButton7 = actionButton7;
        this.holdButton2 = holdButton2;
        this.actionButton8 = actionButton8;
        this.actionButton9 = actionButton9;
        this.actionButton10 = actionButton10;
        this.actionButton11 = actionButton11;
        this.repeatImageButton2 = repeatImageButton2;
        this.holdButton3 = holdButton3;
        this.actionButton12 = actionButton12;
        this.holdButton4 = holdButton4;
        this.actionButton13 = actionButton13;
        this.holdButton5 = holdButton5;
        this.holdButton6 = holdButton6;
        this.actionButton14 = actionButton14;
        this.controlPanel = controlPanel;
        this.layoutControls = layoutControls;
        this.contentLayout = contentLayout;
        this.modeGroup = modeGroup;
        this.touchArea = touchArea;
    }

    public abstract void setPower(Boolean power);

    public abstract void setTouchpadMode(Boolean touchpadMode);

    /**
     * Boxed, so null is a possible value. RemoteControlPanelBinding reads these fields only in U,
     * and only when their dirty bit is set. Assign them through setTouchpadMode and
     * setPower; a direct write only shows up on the next pass that sets that bit.
     */
    public Boolean touchpadMode;

    public Boolean power;

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
