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

/**
 * Base binding that holds the remote-control views. Subclasses implement the two abstract setters.
 */
public abstract class RemoteControlBindingBase extends ViewDataBinding {

    public final ButtonTouch channelDownButton;

    public final ImageButtonTouch channelUpButton;

    public final ConstraintLayout controlsLayout;

    public final Button optionsButton;

    public final ImageButton dpadDownButton;

    public final ButtonTouch dpadLeftButton;

    public final ImageButton dpadRightButton;

    public final ButtonTouch dpadUpButton;

    public final ImageButtonTouch volumeDownButton;

    public final ImageButton homeButton;

    public final Button playButton;

    public final ImageButton powerButton;

    public final ButtonTouch rewindButton;

    public final Button stopButton;

    public final ImageButton muteButton;

    public final ImageButtonTouch volumeUpButton;

    public final ImageButton backButton;

    public final ImageButton menuButton;

    public final ImageButton searchButton;

    public final ImageButton inputButton;

    public final ImageButton settingsButton;

    public final ImageButton okButton;

    public final SegmentedButtonGroup modeSwitch;

    public final ConstraintLayout touchpadLayout;

    public final RelativeLayout rootLayout;

    public final View touchArea;

    public Boolean pendingPower;

    /**
     * Each parameter is stored in the field of the same name. Many parameters share a type, so a
     * call that swaps two of them still compiles but wires the wrong view.
     */
    public RemoteControlBindingBase(DataBindingComponent components, View root, ImageButton powerButton, ButtonTouch dpadUpButton, ImageButtonTouch volumeUpButton, ImageButtonTouch volumeDownButton, ImageButton muteButton, ButtonTouch dpadLeftButton, ImageButton okButton, ImageButton dpadRightButton, ImageButton dpadDownButton, ImageButton homeButton, ImageButton backButton, ImageButton menuButton, ImageButton inputButton, ImageButtonTouch channelUpButton, ButtonTouch channelDownButton, Button optionsButton, ImageButton searchButton, ButtonTouch rewindButton, Button playButton, Button stopButton, ImageButton settingsButton, ConstraintLayout controlsLayout, ConstraintLayout touchpadLayout, RelativeLayout rootLayout, SegmentedButtonGroup modeSwitch, View touchArea) {

        super(components, root, 0);

        this.powerButton = powerButton;

        this.dpadUpButton = dpadUpButton;

        this.volumeUpButton = volumeUpButton;

        this.volumeDownButton = volumeDownButton;

        this.muteButton = muteButton;

        this.dpadLeftButton = dpadLeftButton;

        this.okButton = okButton;

        this.dpadRightButton = dpadRightButton;

        this.dpadDownButton = dpadDownButton;

        this.homeButton = homeButton;

        this.backButton = backButton;

        this.menuButton = menuButton;

        this.inputButton = inputButton;

        this.channelUpButton = channelUpButton;

        this.channelDownButton = channelDownButton;

        this.optionsButton = optionsButton;

        this.searchButton = searchButton;

        this.rewindButton = rewindButton;

        this.playButton = playButton;

        this.stopButton = stopButton;

        this.settingsButton = settingsButton;

        this.controlsLayout = controlsLayout;

        this.touchpadLayout = touchpadLayout;

        this.rootLayout = rootLayout;

        this.modeSwitch = modeSwitch;

        this.touchArea = touchArea;
    }

    /**
     * No field for this value exists here; each subclass decides how to store and apply it.
     */
    public abstract void setControlsEnabled(Boolean controlsEnabled);

    public abstract void setShowOverlay(Boolean showOverlay);

    public Boolean pendingMute;

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
