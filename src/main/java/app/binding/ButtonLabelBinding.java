/*
 * Fills a fixed dialog panel: rounded backgrounds on the dismiss button and the root LinearLayout,
 * and four markdown texts read from string resources. The binding has no variables and no
 * observables. Its only trigger is invalidateAll, which the constructor calls. executeBindings
 * then applies everything under dirty bit 0. Views are resolved once by mapBindings from layout
 * tags plus the btnClose id.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.util.BindingAdapters;
import solmenia.app.tvremote.R;

public final class ButtonLabelBinding extends ButtonPanelBinding {
    public static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        // btnClose is found by id and put in slot 6, which the private constructor passes to the
        // superclass as an ImageButton.
        ButtonLabelBinding.sViewsWithIds.put(R.id.btnClose, 6);
    }
    
    public final LinearLayout mboundView0;
    public long mDirtyFlags;
    public final TextView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;
    public final TextView mboundView4;
    
    public ButtonLabelBinding(final View view) {
        // mapBindings fills 7 slots: slot 6 from the btnClose id in sViewsWithIds, the others from
        // binding tags in the layout.
        this(view, ViewDataBinding.mapBindings(null, view, 7, null, ButtonLabelBinding.sViewsWithIds));
    }
    
    private ButtonLabelBinding(final View view, final Object[] array) {
        super(null, view, (ImageButton)array[6], (AppCompatButton)array[5]);
        // The -1 is overwritten by invalidateAll at the end of this constructor, which leaves only
        // bit 0 set.
        this.mDirtyFlags = -1L;
        this.btnDismiss.setTag(null);
        this.mboundView0 = (LinearLayout)array[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView)array[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView)array[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView)array[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView)array[4];
        this.mboundView4.setTag(null);
        // Binding tags are cleared once the views are mapped, and setRootTag attaches this binding
        // to the root view.
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    public final void executeBindings() {
        final long mDirtyFlags;
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Bit 0 is the only dirty bit this class sets, so each pass does either all of this work
        // or none of it.
        if ((mDirtyFlags & 0x1L) != 0x0L) {
            final AppCompatButton btnDismiss = this.btnDismiss;
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(btnDismiss, R.color.guide_dialog_button), 8.0f, btnDismiss);
            final LinearLayout mboundView0 = this.mboundView0;
            BindingAdapters.setRoundedBackground(ViewDataBinding.getColorFromResource(mboundView0, R.color.guide_dialog_background), 20.0f, mboundView0);
            // Local names run one ahead of the fields: local mboundView2 holds field mboundView1,
            // and so on. The strings land on fields 1 to 4 as texts 1, 3, 4 and 2.
            final TextView mboundView2 = this.mboundView1;
            BindingAdapters.setMarkdownText(mboundView2, mboundView2.getResources().getString(R.string.guide_roku_text_1));
            final TextView mboundView3 = this.mboundView2;
            BindingAdapters.setMarkdownText(mboundView3, mboundView3.getResources().getString(R.string.guide_roku_text_3));
            final TextView mboundView4 = this.mboundView3;
            BindingAdapters.setMarkdownText(mboundView4, mboundView4.getResources().getString(R.string.guide_roku_text_4));
            final TextView mboundView5 = this.mboundView4;
            BindingAdapters.setMarkdownText(mboundView5, mboundView5.getResources().getString(R.string.guide_roku_text_2));
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observables are registered, so no field change can mark this binding dirty.
        return false;
    }
}
