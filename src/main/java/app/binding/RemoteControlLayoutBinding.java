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
 * Holds the views of the remote control layout and the values shown in them. Views are final and
 * set once in the constructor. The values are public mutable fields, and each has an abstract
 * setter so a subclass decides how a new value reaches the views.
 */
public abstract class RemoteControlLayoutBinding extends ViewDataBinding {


    /**
     * Boxed types, so every value field starts as null and stays null until assigned. Readers must
     * allow for null rather than assume false, 0 or empty text.
     */
    public Boolean mTitle;


    public Boolean mSubtitle;


    public Boolean mPowerEnabled;


    public Boolean mMuteEnabled;


    public Boolean mVolumeEnabled;

    /**
     * Text values are also null until set, which is distinct from an empty string.
     */
    public String mChannelText;

    public String mInputText;

    public String mAppText;

    public String mStatusText;

    public String mDeviceName;

    public String mHelpText;

    public String mErrorText;

    public String mHintText;

    public Boolean mConnected;

    public Boolean mDiscovering;

    public Boolean mAdsVisible;

    /**
     * Integer rather than int, so the unset state is null, not 0.
     */
    public Integer mSelectedTab;

    /**
     * Declared types vary between Button, ImageButton and the touch variants. Casting one of these
     * to a sibling button type fails at runtime, so check a field's type before changing how it is
     * used.
     */
    public final Button btnPower;
    public final Button btnMute;
    public final Button btnVolumeUp;
    public final Button btnVolumeDown;
    public final Button btnChannelUp;
    public final Button btnChannelDown;
    public final Button btnHome;
    public final Button btnBack;
    public final Button btnMenu;
    public final Button btnOk;
    public final ImageButton btnSource;
    public final Button btnInfo;
    public final Button btnRed;
    public final Button btnGreen;
    public final Button btnYellow;
    public final Button btnBlue;
    public final ButtonTouch btnDpadUp;
    public final ButtonTouch btnDpadDown;
    public final ButtonTouch btnDpadLeft;
    public final Button btnPlay;
    public final Button btnPause;
    public final Button btnStop;
    public final Button btnRewind;
    public final ImageButtonTouch btnDpadCenter;
    public final Button btnForward;
    public final ImageButton btnSettings;
    public final ButtonTouch btnDpadRight;
    public final Button btnNumber1;
    public final Button btnNumber2;
    public final ImageButton btnNumber3;
    public final ImageButton btnNumber4;
    public final ImageButton btnNumber5;
    public final ImageButton btnNumber6;
    public final ImageButton btnNumber7;
    public final Button btnNumber8;
    public final ImageButtonTouch btnNumber9;
    public final ButtonTouch btnNumber0;
    public final Button btnDash;
    public final ImageButton btnGuide;
    public final Button btnEpg;
    public final Button btnRecord;
    public final Button btnSleep;
    public final ButtonTouch btnPip;
    public final ButtonTouch btnSwap;
    public final ButtonTouch btnLast;
    public final Button btnFavorite;
    public final ImageButton btnVoice;
    public final ConstraintLayout layoutTop;
    public final ConstraintLayout layoutMiddle;
    public final ConstraintLayout layoutBottom;
    public final ConstraintLayout layoutKeypad;
    public final LinearLayout layoutRoot;
    public final RelativeLayout layoutHeader;
    public final RelativeLayout layoutFooter;
    public final RelativeLayout layoutDrawer;
    public final RelativeLayout layoutOverlay;
    public final SegmentedButtonGroup groupInputMode;
    public final SegmentedButtonGroup groupDisplayMode;
    public final View viewDivider;
    public final View viewIndicator;
    public final View viewBackground;
    /**
     * Subclasses pass views purely by position. Many neighbouring parameters share a type, so two
     * swapped Button arguments still compile and bind the wrong view. Keep this order in step with
     * every caller.
     */
    public RemoteControlLayoutBinding(DataBindingComponent component, View view, Button btnPower, Button btnMute, Button btnVolumeUp, Button btnVolumeDown, Button btnChannelUp, Button btnChannelDown, Button btnHome, Button btnBack, Button btnMenu, Button btnOk, ImageButton btnSource, Button btnInfo, Button btnRed, Button btnGreen, Button btnYellow, Button btnBlue, ButtonTouch btnDpadUp, ButtonTouch btnDpadDown, ButtonTouch btnDpadLeft, Button btnPlay, Button btnPause, Button btnStop, Button btnRewind, ImageButtonTouch btnDpadCenter, Button btnForward, ImageButton btnSettings, ButtonTouch btnDpadRight, Button btnNumber1, Button btnNumber2, ImageButton btnNumber3, ImageButton btnNumber4, ImageButton btnNumber5, ImageButton btnNumber6, ImageButton btnNumber7, Button btnNumber8, ImageButtonTouch btnNumber9, ButtonTouch btnNumber0, Button btnDash, ImageButton btnGuide, Button btnEpg, Button btnRecord, Button btnSleep, ButtonTouch btnPip, ButtonTouch btnSwap, ButtonTouch btnLast, Button btnFavorite, ImageButton btnVoice, ConstraintLayout layoutTop, ConstraintLayout layoutMiddle, ConstraintLayout layoutBottom, ConstraintLayout layoutKeypad, LinearLayout layoutRoot, RelativeLayout layoutHeader, RelativeLayout layoutFooter, RelativeLayout layoutDrawer, RelativeLayout layoutOverlay, SegmentedButtonGroup groupInputMode, SegmentedButtonGroup groupDisplayMode, View viewDivider, View viewIndicator, View viewBackground) {
        super(component, view, 0);
        this.btnPower = btnPower;
        this.btnMute = btnMute;
        this.btnVolumeUp = btnVolumeUp;
        this.btnVolumeDown = btnVolumeDown;
        this.btnChannelUp = btnChannelUp;
        this.btnChannelDown = btnChannelDown;
        this.btnHome = btnHome;
        this.btnBack = btnBack;
        this.btnMenu = btnMenu;
        this.btnOk = btnOk;
        this.btnSource = btnSource;
        this.btnInfo = btnInfo;
        this.btnRed = btnRed;
        this.btnGreen = btnGreen;
        this.btnYellow = btnYellow;
        this.btnBlue = btnBlue;
        this.btnDpadUp = btnDpadUp;
        this.btnDpadDown = btnDpadDown;
        this.btnDpadLeft = btnDpadLeft;
        this.btnPlay = btnPlay;
        this.btnPause = btnPause;
        this.btnStop = btnStop;
        this.btnRewind = btnRewind;
        this.btnDpadCenter = btnDpadCenter;
        this.btnForward = btnForward;
        this.btnSettings = btnSettings;
        this.btnDpadRight = btnDpadRight;
        this.btnNumber1 = btnNumber1;
        this.btnNumber2 = btnNumber2;
        this.btnNumber3 = btnNumber3;
        this.btnNumber4 = btnNumber4;
        this.btnNumber5 = btnNumber5;
        this.btnNumber6 = btnNumber6;
        this.btnNumber7 = btnNumber7;
        this.btnNumber8 = btnNumber8;
        this.btnNumber9 = btnNumber9;
        this.btnNumber0 = btnNumber0;
        this.btnDash = btnDash;
        this.btnGuide = btnGuide;
        this.btnEpg = btnEpg;
        this.btnRecord = btnRecord;
        this.btnSleep = btnSleep;
        this.btnPip = btnPip;
        this.btnSwap = btnSwap;
        this.btnLast = btnLast;
        this.btnFavorite = btnFavorite;
        this.btnVoice = btnVoice;
        this.layoutTop = layoutTop;
        this.layoutMiddle = layoutMiddle;
        this.layoutBottom = layoutBottom;
        this.layoutKeypad = layoutKeypad;
        this.layoutRoot = layoutRoot;
        this.layoutHeader = layoutHeader;
        this.layoutFooter = layoutFooter;
        this.layoutDrawer = layoutDrawer;
        this.layoutOverlay = layoutOverlay;
        this.groupInputMode = groupInputMode;
        this.groupDisplayMode = groupDisplayMode;
        this.viewDivider = viewDivider;
        this.viewIndicator = viewIndicator;
        this.viewBackground = viewBackground;
    }
    
    /**
     * Assigning an m field directly skips the setter, so whatever the subclass does there to
     * update the views does not run.
     */
    public abstract void setTitle(Boolean title);

    public abstract void setSubtitle(Boolean subtitle);

    public abstract void setPowerEnabled(Boolean powerEnabled);

    public abstract void setMuteEnabled(Boolean muteEnabled);

    public abstract void setVolumeEnabled(Boolean volumeEnabled);

    public abstract void setChannelText(String channelText);

    public abstract void setInputText(String inputText);

    public abstract void setAppText(String appText);

    public abstract void setStatusText(String statusText);

    public abstract void setDeviceName(String deviceName);

    public abstract void setHelpText(String helpText);

    public abstract void setErrorText(String errorText);

    public abstract void setHintText(String hintText);

    public abstract void setConnected(Boolean connected);

    public abstract void setDiscovering(Boolean discovering);

    public abstract void setAdsVisible(Boolean adsVisible);

    public abstract void setSelectedTab(Integer selectedTab);

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
