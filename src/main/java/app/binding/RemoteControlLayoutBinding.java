/*
 * Declares the abstract data-binding base for the remote control layout. It holds a final
 * reference to each button, container, segmented group and touch view in that layout, plus public
 * nullable fields for the values bound into it. A concrete subclass supplies the views through the
 * constructor and implements the typed setters for those values. setVariable answers false for
 * every id, so values are set through the typed setters or the fields, not by variable id. Zero is
 * passed to ViewDataBinding as the count of observable local fields, so this level registers no
 * observers of its own.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import solmenia.app.tvremote.widget.ButtonTouch;
import solmenia.app.tvremote.widget.ImageButtonTouch;

/**
 * Abstract because the setters below have no body. Every view field is final and set once by the
 * constructor, while the value fields stay null until something assigns them.
 */
public abstract class RemoteControlLayoutBinding extends ViewDataBinding {


    /**
     * A boxed Boolean, so besides true and false it can be null, which is its value until
     * assigned; code that reads it must handle null before unboxing.
     */
    public Boolean mHighlighted;


    /**
     * The mode flags are independent fields, and nothing at this level keeps at most one of them
     * true, so any mix can occur, including all of them null.
     */
    public Boolean mArrowMode;


    public Boolean mTouchpadMode;


    public Boolean mAltTouchpadMode;


    public Boolean mKeypadMode;

    /**
     * Label texts start as null and are stored exactly as given, with no trimming or checks at
     * this level.
     */
    public String mBottomRightText;

    public String mSourceText;

    public String mTopLeftText;

    public String mTopRightText;

    public String mExtraText;

    public String mBottomLeftText;

    public String mBackDescription;

    public String mBackText;

    /**
     * Visibility flags are nullable like the mode flags, so a reader has three cases to handle:
     * true, false and null.
     */
    public Boolean mMenuVisible;

    public Boolean mExtraVisible;

    public Boolean mToolsVisible;

    /**
     * An Integer rather than an int, so it can be null; whatever value is assigned is kept with no
     * range check here.
     */
    public Integer mIconRes;

    /**
     * Each view reference is whatever the subclass passed in; the constructor neither checks for
     * null nor reassigns it later.
     */
    public final Button actionButton18;
    public final Button actionButton14;
    public final Button actionButton3;
    public final Button actionButton9;
    public final Button actionButton10;
    public final Button actionButton8;
    public final Button actionButton15;
    public final Button actionButton27;
    public final Button actionButton19;
    public final Button actionButton7;
    public final ImageButton actionButton1;
    public final Button actionButton23;
    public final Button actionButton16;
    public final Button actionButton25;
    public final Button actionButton20;
    public final Button actionButton2;
    public final ButtonTouch holdButton6;
    public final ButtonTouch holdButton3;
    public final ButtonTouch holdButton4;
    public final Button actionButton17;
    public final Button actionButton12;
    public final Button actionButton22;
    public final Button digitButton0;
    public final ImageButtonTouch repeatImageButton1;
    public final Button actionButton11;
    public final Button digitButton1;
    public final ButtonTouch holdButton5;
    public final Button actionButton13;
    public final Button digitButton2;
    public final Button digitButton3;
    public final Button digitButton4;
    public final Button digitButton5;
    public final Button digitButton6;
    public final Button digitButton7;
    public final Button actionButton26;
    public final ImageButtonTouch repeatImageButton2;
    public final ButtonTouch holdButton1;
    public final Button actionButton21;
    public final Button digitButton8;
    public final Button actionButton24;
    public final Button actionButton4;
    public final Button actionButton6;
    public final ButtonTouch holdButton2;
    public final ButtonTouch holdButton7;
    public final ButtonTouch holdButton8;
    public final Button actionButton5;
    public final Button digitButton9;
    public final ConstraintLayout layoutTop;
    public final ConstraintLayout controlPanel;
    public final ConstraintLayout layoutBottom;
    public final ConstraintLayout layoutControls;
    public final LinearLayout numberPad;
    public final RelativeLayout firstTabContent;
    public final RelativeLayout layoutFooter;
    public final RelativeLayout secondTabContent;
    public final RelativeLayout layoutOverlay;
    public final SegmentedButtonGroup secondModeGroup;
    public final SegmentedButtonGroup modeGroup;
    public final View viewDivider;
    public final View extraTouchArea;
    public final View touchArea;
    /**
     * Arguments are positional and many share the type Button, so swapping two of them still
     * compiles but wires the wrong view to a field. The subclass must pass them in exactly this
     * order.
     */
    public RemoteControlLayoutBinding(DataBindingComponent component, View view, Button actionButton18, Button actionButton14, Button actionButton3, Button actionButton9, Button actionButton10, Button actionButton8, Button actionButton15, Button actionButton27, Button actionButton19, Button actionButton7, ImageButton actionButton1, Button actionButton23, Button actionButton16, Button actionButton25, Button actionButton20, Button actionButton2, ButtonTouch holdButton6, ButtonTouch holdButton3, ButtonTouch holdButton4, Button actionButton17, Button actionButton12, Button actionButton22, Button digitButton0, ImageButtonTouch repeatImageButton1, Button actionButton11, Button digitButton1, ButtonTouch holdButton5, Button actionButton13, Button digitButton2, Button digitButton3, Button digitButton4, Button digitButton5, Button digitButton6, Button digitButton7, Button actionButton26, ImageButtonTouch repeatImageButton2, ButtonTouch holdButton1, Button actionButton21, Button digitButton8, Button actionButton24, Button actionButton4, Button actionButton6, ButtonTouch holdButton2, ButtonTouch holdButton7, ButtonTouch holdButton8, Button actionButton5, Button digitButton9, ConstraintLayout layoutTop, ConstraintLayout controlPanel, ConstraintLayout layoutBottom, ConstraintLayout layoutControls, LinearLayout numberPad, RelativeLayout firstTabContent, RelativeLayout layoutFooter, RelativeLayout secondTabContent, RelativeLayout layoutOverlay, SegmentedButtonGroup secondModeGroup, SegmentedButtonGroup modeGroup, View viewDivider, View extraTouchArea, View touchArea) {
        // Zero tells ViewDataBinding that this binding tracks no observable local fields, so no
        // observer slots are allocated for it.
        super(component, view, 0);
        // Each assignment stores the reference passed in; the views stay part of the hierarchy
        // rooted at view.
        this.actionButton18 = actionButton18;
        this.actionButton14 = actionButton14;
        this.actionButton3 = actionButton3;
        this.actionButton9 = actionButton9;
        this.actionButton10 = actionButton10;
        this.actionButton8 = actionButton8;
        this.actionButton15 = actionButton15;
        this.actionButton27 = actionButton27;
        this.actionButton19 = actionButton19;
        this.actionButton7 = actionButton7;
        this.actionButton1 = actionButton1;
        this.actionButton23 = actionButton23;
        this.actionButton16 = actionButton16;
        this.actionButton25 = actionButton25;
        this.actionButton20 = actionButton20;
        this.actionButton2 = actionButton2;
        this.holdButton6 = holdButton6;
        this.holdButton3 = holdButton3;
        this.holdButton4 = holdButton4;
        this.actionButton17 = actionButton17;
        this.actionButton12 = actionButton12;
        this.actionButton22 = actionButton22;
        this.digitButton0 = digitButton0;
        this.repeatImageButton1 = repeatImageButton1;
        this.actionButton11 = actionButton11;
        this.digitButton1 = digitButton1;
        this.holdButton5 = holdButton5;
        this.actionButton13 = actionButton13;
        this.digitButton2 = digitButton2;
        this.digitButton3 = digitButton3;
        this.digitButton4 = digitButton4;
        this.digitButton5 = digitButton5;
        this.digitButton6 = digitButton6;
        this.digitButton7 = digitButton7;
        this.actionButton26 = actionButton26;
        this.repeatImageButton2 = repeatImageButton2;
        this.holdButton1 = holdButton1;
        this.actionButton21 = actionButton21;
        this.digitButton8 = digitButton8;
        this.actionButton24 = actionButton24;
        this.actionButton4 = actionButton4;
        this.actionButton6 = actionButton6;
        this.holdButton2 = holdButton2;
        this.holdButton7 = holdButton7;
        this.holdButton8 = holdButton8;
        this.actionButton5 = actionButton5;
        this.digitButton9 = digitButton9;
        this.layoutTop = layoutTop;
        this.controlPanel = controlPanel;
        this.layoutBottom = layoutBottom;
        this.layoutControls = layoutControls;
        this.numberPad = numberPad;
        this.firstTabContent = firstTabContent;
        this.layoutFooter = layoutFooter;
        this.secondTabContent = secondTabContent;
        this.layoutOverlay = layoutOverlay;
        this.secondModeGroup = secondModeGroup;
        this.modeGroup = modeGroup;
        this.viewDivider = viewDivider;
        this.extraTouchArea = extraTouchArea;
        this.touchArea = touchArea;
    }
    
    /**
     * Each typed setter is abstract; the subclass decides how the value is stored and whether
     * setting it requests a rebind.
     */
    public abstract void setHighlighted(Boolean highlighted);

    public abstract void setArrowMode(Boolean arrowMode);

    public abstract void setTouchpadMode(Boolean touchpadMode);

    public abstract void setAltTouchpadMode(Boolean altTouchpadMode);

    public abstract void setKeypadMode(Boolean keypadMode);

    public abstract void setBottomRightText(String bottomRightText);

    public abstract void setSourceText(String sourceText);

    public abstract void setTopLeftText(String topLeftText);

    public abstract void setTopRightText(String topRightText);

    public abstract void setExtraText(String extraText);

    public abstract void setBottomLeftText(String bottomLeftText);

    public abstract void setBackDescription(String backDescription);

    public abstract void setBackText(String backText);

    public abstract void setMenuVisible(Boolean menuVisible);

    public abstract void setExtraVisible(Boolean extraVisible);

    public abstract void setToolsVisible(Boolean toolsVisible);

    public abstract void setIconRes(Integer iconRes);

    /**
     * Returns false for every variableId and ignores variable, so a caller using the generic
     * id-based path learns the value was not taken, and nothing is stored.
     */
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
