/*
 * Binds one app row. mapBindings finds the icon, title and favourite image, and setViewModel
 * stores the row's AppItemViewModel and invalidates. executeBindings then reads that model's
 * current LiveData values into the views. Nothing is observed, so a change to those LiveData
 * values shows only after another setViewModel or invalidateAll.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.util.SparseIntArray;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.adapter.AppItemViewModel;
import app.util.BindingAdapters;
import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_app: one app row: the icon (or the name on the fallback colour when there is no icon), the name and
 * the favourite star, drawn from the row's AppItemViewModel when it is set. The Roku and Sony rows draw the same way.
 */
public class AppItemBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ImageView iconImage;
    public final TextView titleText;
    public final ImageView favoriteButton;
    private AppItemViewModel viewModel;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iconImage, 1);
        viewsWithIds.put(R.id.titleText, 2);
        viewsWithIds.put(R.id.favoriteButton, 3);
    }

    public AppItemBinding(final View view) {
        // Four slots: the root at 0 and the three views at 1 to 3, as listed in viewsWithIds.
        this(view, ViewDataBinding.mapBindings(null, view, 4, null, viewsWithIds));
    }

    /**
     * The root must be a LinearLayout or the cast in this constructor throws; its layout tag is
     * cleared before setRootTag stores this binding on it.
     */
    private AppItemBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((LinearLayout) views[0]).setTag(null);
        this.iconImage = (ImageView) views[1];
        this.titleText = (TextView) views[2];
        this.favoriteButton = (ImageView) views[3];
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Never attaches to parent; the parent only supplies layout parameters.
     */
    public static AppItemBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_app, parent, false);
    }

    public static AppItemBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_app, parent, attachToParent);
    }

    public AppItemViewModel getViewModel() {
        return viewModel;
    }

    /** Setting the row's values redraws it. */
    public void setViewModel(final AppItemViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // The flags are cleared without being checked, so each call redraws the whole row from the
        // model.
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
        AppItemViewModel viewModel = this.viewModel;
        // Without a model the views keep their previous content.
        if (viewModel == null) {
            return;
        }
        Integer iconRes = viewModel.getIconRes().getValue();
        // 0 is no resource.
        BindingAdapters.setImage(this.iconImage, iconRes != null && iconRes != 0 ? iconRes : null,
                viewModel.getIconUrl().getValue(), viewModel.getImageBase64().getValue());
        // A row that says it has no icon shows its name on the fallback colour instead.
        Boolean hasIcon = viewModel.getHasIcon().getValue();
        // noIcon is true only when hasIcon is explicitly false, and null counts as having an icon.
        // For example, hasIcon null gives noIcon false, so the title background is cleared below.
        boolean noIcon = hasIcon != null && !hasIcon;
        BindingAdapters.setVisibleOrGone(this.iconImage, noIcon);
        this.titleText.setText(viewModel.getTitle().getValue());
        Integer fallback = viewModel.getFallbackIcon().getValue();
        // The fallback resource id is turned into a colour int for this view; without a fallback
        // the background is cleared even when noIcon is true.
        if (noIcon && fallback != null) {
            this.titleText.setBackgroundColor(ViewDataBinding.getColorFromResource(this.titleText, fallback));
        } else {
            // Clearing matters for a reused row that earlier showed the fallback colour.
            this.titleText.setBackground(null);
        }
        Integer favoriteIconRes = viewModel.getFavoriteIconRes().getValue();
        // A null icon leaves the star's previous image in place.
        if (favoriteIconRes != null) {
            this.favoriteButton.setImageResource(favoriteIconRes);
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
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
