package app.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import app.remote.actions.RemoteViewModel;

/**
 * Top-level holder for seven included layouts and the RemoteViewModel.
 */
public abstract class MainLayoutBinding extends ViewDataBinding {
    public static final int DEFAULT_ID;

    public final RemoteControlLayoutBinding topInclude;

    public final RemoteControlBindingBase statusInclude;
    public final RemoteControlLayoutBinding centerInclude;

    /**
     * The only include typed as RemoteControlBinding, so setTopVisible and setBottomVisible are
     * reached through it.
     */
    public final RemoteControlBinding remoteInclude;
    public final RemoteControlLayoutBinding bottomInclude;

    public final RemoteControlLayoutBinding extraInclude;
    public final RemoteControlLayoutBinding footerInclude;

    /**
     * Plain field; assigning it here sets no dirty bit.
     */
    public RemoteViewModel viewModel;

    static {
        DEFAULT_ID = 0;
    }

    public MainLayoutBinding(final DataBindingComponent dataBindingComponent, final View view, final RemoteControlLayoutBinding topInclude, final RemoteControlBindingBase statusInclude, final RemoteControlLayoutBinding centerInclude, final RemoteControlBinding remoteInclude, final RemoteControlLayoutBinding bottomInclude, final RemoteControlLayoutBinding extraInclude, final RemoteControlLayoutBinding footerInclude) {
        super(dataBindingComponent, view, 17);
        this.topInclude = topInclude;
        this.statusInclude = statusInclude;
        this.centerInclude = centerInclude;
        this.remoteInclude = remoteInclude;
        this.bottomInclude = bottomInclude;
        this.extraInclude = extraInclude;
        this.footerInclude = footerInclude;
        setContainedBinding(this.topInclude);
        setContainedBinding(this.statusInclude);
        setContainedBinding(this.centerInclude);
        setContainedBinding(this.remoteInclude);
        setContainedBinding(this.bottomInclude);
        setContainedBinding(this.extraInclude);
        setContainedBinding(this.footerInclude);
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
