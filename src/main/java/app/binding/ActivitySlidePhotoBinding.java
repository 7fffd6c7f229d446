/*
 * Finds the slide photo screen's views by walking the inflated tree and keeps them as fields. The
 * constructor ends by tagging the root with this binding and requesting a first pass, which only
 * clears the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import slidephoto.SlidePhotoViewModel;
import solmenia.app.tvremote.R;

/**
 * Binding of activity_slide_photo: the photo pager, its toolbar and the back / next / close controls. Binds no values.
 */
public final class ActivitySlidePhotoBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final Toolbar toolbar;
    public final ViewPager2 viewPager;
    public final FrameLayout contentView;
    public final ImageButton backButton;
    public final ImageButton nextButton;
    public final ImageButton closeButton;
    public SlidePhotoViewModel viewModel;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.viewPager, 2);
        viewsWithIds.put(R.id.contentView, 3);
        viewsWithIds.put(R.id.backButton, 4);
        viewsWithIds.put(R.id.nextButton, 5);
        viewsWithIds.put(R.id.closeButton, 6);
    }

    public ActivitySlidePhotoBinding(final View view) {
        // mapBindings fills a 7-entry array: slot 0 is the root, and slots 1 to 6 are the views
        // whose ids viewsWithIds lists, such as viewPager in slot 2.
        this(view, ViewDataBinding.mapBindings(null, view, 7, null, viewsWithIds));
    }

    private ActivitySlidePhotoBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((FrameLayout) views[0]).setTag(null);
        this.toolbar = (Toolbar) views[1];
        this.viewPager = (ViewPager2) views[2];
        this.contentView = (FrameLayout) views[3];
        this.backButton = (ImageButton) views[4];
        this.nextButton = (ImageButton) views[5];
        this.closeButton = (ImageButton) views[6];
        setRootTag(view);
        // Sets flag 1 and asks for a pass, which resets the flags to 0.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // There are no observed fields, so no change is ever reported as needing a rebind.
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
