/*
 * Binds the casts fragment layout. Views are located through ViewDataBinding.mapBindings; the
 * superclass receives the buttons, image views, a linear layout and an ad template, and this class
 * keeps the remaining containers and text views. Its one observable input is the color LiveData
 * read from the inherited btnDpadUp model, whose changes set dirty bit 0x1 through onFieldChange.
 * executeBindings takes and clears the dirty bits under the object lock, applies that color to
 * image tints and text colors, and on a full invalidation (bit 0x4) also paints rounded
 * backgrounds. The constructor ends with invalidateAll, so the first pass does both.
 */
package app.binding;

import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.google.android.ads.nativetemplates.TemplateView;

import solmenia.app.tvremote.R;
import app.util.BindingAdapters;

/**
 * Reuses the superclass's image and button fields, which the super constructor must set before
 * this constructor's body touches them.
 */
public final class SettingsItemBinding2 extends FragmentCastsBinding  {

    /**
     * Maps view ids to slots in the array that mapBindings fills. These ids land at indices 22 to
     * 30, above the slots 0 to 21 read for tagged views, so the array size of 31 passed in the
     * constructor must stay above the highest index, 30.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnEject, 22);
        sViewsWithIds.put(R.id.nativeAdView, 23);
        sViewsWithIds.put(R.id.btnChannelUp, 24);
        sViewsWithIds.put(R.id.btnChannelDown, 25);
        sViewsWithIds.put(R.id.btnDpadUp, 26);
        sViewsWithIds.put(R.id.btnBack, 27);
        sViewsWithIds.put(R.id.btnMenu, 28);
        sViewsWithIds.put(R.id.btnInfo, 29);
        sViewsWithIds.put(R.id.btnGreen, 30);
    }
    // views
    public final ConstraintLayout layoutRoot;
    public final ConstraintLayout layoutHeader;
    public final TextView textTitle;
    public final ConstraintLayout layoutBody;
    public final TextView textSubtitle;
    public final ConstraintLayout layoutFooter;
    public final TextView textFooter;
    public final ConstraintLayout layoutAction;
    public final TextView textAction;
    public final TextView textCaption;
    public final ConstraintLayout layoutAd;
    public final TextView textAdLabel;
    public final ConstraintLayout layoutExtra;
    public final TextView textExtra;

    /**
     * mapBindings walks the view tree and returns an array of 31 slots, which the private
     * constructor unpacks; the null argument means no DataBindingComponent is used.
     */
    public SettingsItemBinding2(View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 31, null, sViewsWithIds));
    }

    // receives the views already looked up from the layout, indexed by position
    private SettingsItemBinding2(View view, Object[] os) {
        // Slot order must match the superclass constructor's parameters. For example, slot 27 goes
        // first because sViewsWithIds maps btnBack there, and slot 22, the btnEject entry, is
        // passed as a LinearLayout.
        super(null, view, (Button) os[27], (Button) os[30], (Button) os[29], (Button) os[28], (Button) os[26],
                (Button) os[24], (Button) os[25], (ImageView) os[11], (ImageView) os[20], (ImageView) os[14],
                (ImageView) os[8], (ImageView) os[17], (ImageView) os[2], (ImageView) os[5], (LinearLayout) os[22],
                (TemplateView) os[23]);
        // Clears the tag on each view located through its layout tag, leaving the tag free once
        // lookup is done; the id-mapped views in slots 22 to 30 are left alone.
        this.imageHeader.setTag(null);
        this.imageAction.setTag(null);
        this.imageBody.setTag(null);
        this.imageExtra.setTag(null);
        this.imageFooter.setTag(null);
        this.imageRoot.setTag(null);
        this.imageAd.setTag(null);
        ((LinearLayout) os[0]).setTag(null);
        // The tagged slots not handed to the superclass are cast and kept here; a view of the
        // wrong type throws ClassCastException during construction.
        this.layoutRoot = (ConstraintLayout) os[1];
        this.layoutRoot.setTag(null);
        this.layoutHeader = (ConstraintLayout) os[10];
        this.layoutHeader.setTag(null);
        this.textTitle = (TextView) os[12];
        this.textTitle.setTag(null);
        this.layoutBody = (ConstraintLayout) os[13];
        this.layoutBody.setTag(null);
        this.textSubtitle = (TextView) os[15];
        this.textSubtitle.setTag(null);
        this.layoutFooter = (ConstraintLayout) os[16];
        this.layoutFooter.setTag(null);
        this.textFooter = (TextView) os[18];
        this.textFooter.setTag(null);
        this.layoutAction = (ConstraintLayout) os[19];
        this.layoutAction.setTag(null);
        this.textAction = (TextView) os[21];
        this.textAction.setTag(null);
        this.textCaption = (TextView) os[3];
        this.textCaption.setTag(null);
        this.layoutAd = (ConstraintLayout) os[4];
        this.layoutAd.setTag(null);
        this.textAdLabel = (TextView) os[6];
        this.textAdLabel.setTag(null);
        this.layoutExtra = (ConstraintLayout) os[7];
        this.layoutExtra.setTag(null);
        this.textExtra = (TextView) os[9];
        this.textExtra.setTag(null);
        // setRootTag links this binding to its root view before invalidateAll schedules the first
        // pass with bit 0x4, so that pass applies colors and backgrounds together.
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Delegates to DataBindingUtil with the fragment_casts layout; the binding it creates for that
     * layout is returned as this type.
     */
    public static SettingsItemBinding2 inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_casts, parent, attachToParent);
    }

    @Override
    public final boolean hasPendingBindings() {
        // Uses the same lock as the change callback and executeBindings, so it sees a consistent
        // value; any nonzero bit means a pass is still due.
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them. executeBindings tests 0x7 for the
            // color step and 0x4 for backgrounds, so 0x4 alone triggers both, and a pending 0x1
            // being dropped loses nothing.
            dirtyFlags = 0x4L;
        }
        // Called after the lock is released and the flag is set, so the scheduled pass sees the
        // new bit.
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the slot that executeBindings registers for the color LiveData. Any
        // other id falls through to false, which means no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeBtnDpadUpB((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBtnDpadUpB(MutableLiveData<Integer> data, int fieldId) {
        // Only fieldId 0 marks the color dirty: it sets bit 0x1 and returns true so a rebind is
        // requested, while other ids leave the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Copies and clears the flags in one locked step, so a change that arrives during binding
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MutableLiveData<Integer> btnDpadUpB = null;
        // Reads the inherited model reference once; a null model leaves the LiveData variable
        // null.
        casts.ObservableViewModel btnDpadUp = this.btnDpadUp;
        int btnDpadUpColor = 0;

        // Worked case: after invalidateAll the flags are 0x4, so both this block and the
        // background block run. After a LiveData change they are 0x1, so only this block runs.
        if ((dirtyFlags & 0x7L) != 0) {



                if (btnDpadUp != null) {
                    // read btnDpadUp.color
                    btnDpadUpB = btnDpadUp.color;
                }
                // Registering in slot 0 routes later changes back through onFieldChange with
                // localFieldId 0. Passing null when the model is missing drops any earlier
                // registration.
                updateLiveDataRegistration(0, btnDpadUpB);


                // read btnDpadUp.color.get()
                btnDpadUpColor = ViewDataBinding.safeUnbox(btnDpadUpB != null ? btnDpadUpB.getValue() : null);
            // safeUnbox yields 0 when the model or its value is null. That same number is applied
            // as tint to the seven image views and as text color to the seven text views.
            if((dirtyFlags & 0x7L) != 0) {
                BindingAdapters.setTint(this.imageHeader, btnDpadUpColor);
                BindingAdapters.setTint(this.imageAction, btnDpadUpColor);
                BindingAdapters.setTint(this.imageBody, btnDpadUpColor);
                BindingAdapters.setTint(this.imageExtra, btnDpadUpColor);
                BindingAdapters.setTint(this.imageFooter, btnDpadUpColor);
                BindingAdapters.setTint(this.imageRoot, btnDpadUpColor);
                BindingAdapters.setTint(this.imageAd, btnDpadUpColor);
                BindingAdapters.setTextColorRes(this.textTitle, btnDpadUpColor);
                BindingAdapters.setTextColorRes(this.textSubtitle, btnDpadUpColor);
                BindingAdapters.setTextColorRes(this.textFooter, btnDpadUpColor);
                BindingAdapters.setTextColorRes(this.textAction, btnDpadUpColor);
                BindingAdapters.setTextColorRes(this.textCaption, btnDpadUpColor);
                BindingAdapters.setTextColorRes(this.textAdLabel, btnDpadUpColor);
                BindingAdapters.setTextColorRes(this.textExtra, btnDpadUpColor);
            }
        }
        // Bit 0x4 comes from invalidateAll, not from the color callback, so backgrounds are
        // repainted on a full invalidation but not on color changes.
        if ((dirtyFlags & 0x4L) != 0) {
            // Each container gets the same resource color with a 12.0f radius; the color is
            // resolved through each view's own context.
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(this.layoutRoot, R.color.cast_item_background),12.0f,this.layoutRoot);
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(this.layoutHeader, R.color.cast_item_background),12.0f,this.layoutHeader);
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(this.layoutBody, R.color.cast_item_background),12.0f,this.layoutBody);
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(this.layoutFooter, R.color.cast_item_background),12.0f,this.layoutFooter);
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(this.layoutAction, R.color.cast_item_background),12.0f,this.layoutAction);
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(this.layoutAd, R.color.cast_item_background),12.0f,this.layoutAd);
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(this.layoutExtra, R.color.cast_item_background),12.0f,this.layoutExtra);
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
}
