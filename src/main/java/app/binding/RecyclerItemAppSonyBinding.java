package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_app_sony: one Sony app row, with the views of recycler_item_app and drawn as AppItemBinding
 * draws them.
 */
public final class RecyclerItemAppSonyBinding extends AppItemBinding {

    public RecyclerItemAppSonyBinding(final View view) {
        super(view);
    }

    public static RecyclerItemAppSonyBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_app_sony, parent, attachToParent);
    }
}
