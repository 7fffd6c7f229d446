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
 * declared here, so the mixed types matter. dpadCenterButton, backButton and the other ButtonTouch
 * fields, volumeUpButton and playButton as ImageButtonTouch, and settingsButton as a plain Button
 * must all match. A mismatched cast throws ClassCastException during construction.
 */
public abstract class RemoteControlBinding extends ViewDataBinding {

    public final ImageButton powerButton;
    public final ImageButton volumeDownButton;
    public final ButtonTouch dpadCenterButton;
    public final ImageButtonTouch volumeUpButton;
    public final ImageButton channelUpButton;
    public final ImageButton muteButton;
    public final ImageButton menuButton;
    public final ImageButton channelDownButton;
    public final ImageButton dpadLeftButton;
    public final ButtonTouch backButton;
    public final ImageButton homeButton;
    public final ImageButton inputButton;
    public final ImageButton infoButton;
    public final ImageButton keyboardButton;
    public final ImageButtonTouch playButton;
    public final ButtonTouch exitButton;
    public final Button settingsButton;
    public final ButtonTouch numberButton;
    public final ImageButton dpadUpButton;
    public final ButtonTouch sourceButton;
    public final ButtonTouch guideButton;
    public final ImageButton dpadDownButton;
    public final ConstraintLayout topBarLayout;
    public final ConstraintLayout bottomBarLayout;
    public final RelativeLayout contentLayout;
    public final SegmentedButtonGroup modeSwitch;
    public final View extraView;

    /**
     * Each argument is stored in the field of the same name. Subclass constructors must pass their
     * array slots in exactly this parameter order.
     */
    public RemoteControlBinding(DataBindingComponent dataBindingComponent, View root, ImageButton powerButton,
                                ImageButton volumeDownButton, ButtonTouch dpadCenterButton,
                                ImageButtonTouch volumeUpButton, ImageButton channelUpButton, ImageButton muteButton,
                                ImageButton menuButton, ImageButton channelDownButton, ImageButton dpadLeftButton,
                                ButtonTouch backButton, ImageButton homeButton, ImageButton inputButton,
                                ImageButton infoButton, ImageButton keyboardButton, ImageButtonTouch playButton,
                                ButtonTouch exitButton, Button settingsButton, ButtonTouch numberButton,
                                ImageButton dpadUpButton, ButtonTouch sourceButton, ButtonTouch guideButton,
                                ImageButton dpadDownButton, ConstraintLayout topBarLayout,
                                ConstraintLayout bottomBarLayout, RelativeLayout contentLayout,
                                SegmentedButtonGroup modeSwitch, View extraView) {
        super(dataBindingComponent, root, 0);
        this.powerButton = powerButton;
        this.volumeDownButton = volumeDownButton;
        this.dpadCenterButton = dpadCenterButton;
        this.volumeUpButton = volumeUpButton;
        this.channelUpButton = channelUpButton;
        this.muteButton = muteButton;
        this.menuButton = menuButton;
        this.channelDownButton = channelDownButton;
        this.dpadLeftButton = dpadLeftButton;
        this.backButton = backButton;
        this.homeButton = homeButton;
        this.inputButton = inputButton;
        this.infoButton = infoButton;
        this.keyboardButton = keyboardButton;
        this.playButton = playButton;
        this.exitButton = exitButton;
        this.settingsButton = settingsButton;
        this.numberButton = numberButton;
        this.dpadUpButton = dpadUpButton;
        this.sourceButton = sourceButton;
        this.guideButton = guideButton;
        this.dpadDownButton = dpadDownButton;
        this.topBarLayout = topBarLayout;
        this.bottomBarLayout = bottomBarLayout;
        this.contentLayout = contentLayout;
        this.modeSwitch = modeSwitch;
        this.extraView = extraView;
    }

    public abstract void setBottomVisible(Boolean bottomVisible);

    public abstract void setTopVisible(Boolean topVisible);

    /**
     * Boxed, so null is a possible value. RemoteControlPanelBinding reads these fields only in U,
     * and only when their dirty bit is set. Assign them through setTopVisible and
     * setBottomVisible; a direct write only shows up on the next pass that sets that bit.
     */
    public Boolean topVisible;

    public Boolean bottomVisible;

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
