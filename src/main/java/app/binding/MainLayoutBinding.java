/*
 * Abstract binding for a layout that includes seven remote-control sub-bindings of three types. It
 * holds a RemoteViewModel that subclasses apply through setViewModel. The constructor stores each
 * include and registers it as a contained binding of this one.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import app.remote.actions.RemoteViewModel;

public abstract class MainLayoutBinding extends ViewDataBinding {
    public static final int DEFAULT_ID;

    public final RemoteControlLayoutBinding classicRemote;

    public final RemoteControlBindingBase simpleRemote;
    public final RemoteControlLayoutBinding touchRemote;

    /**
     * The only include typed as RemoteControlBinding, so setTouchpadMode and setPower are
     * reached through it.
     */
    public final RemoteControlBinding standardRemote;
    public final RemoteControlLayoutBinding extendedRemote;

    public final RemoteControlLayoutBinding fullRemote;
    public final RemoteControlLayoutBinding compactRemote;

    public RemoteViewModel viewModel;

    static {
        DEFAULT_ID = 0;
    }

    public MainLayoutBinding(final DataBindingComponent dataBindingComponent, final View view, final RemoteControlLayoutBinding classicRemote, final RemoteControlBindingBase simpleRemote, final RemoteControlLayoutBinding touchRemote, final RemoteControlBinding standardRemote, final RemoteControlLayoutBinding extendedRemote, final RemoteControlLayoutBinding fullRemote, final RemoteControlLayoutBinding compactRemote) {
        // 17 is the number of observable slots reserved for subclasses.
        super(dataBindingComponent, view, 17);
        this.classicRemote = classicRemote;
        this.simpleRemote = simpleRemote;
        this.touchRemote = touchRemote;
        this.standardRemote = standardRemote;
        this.extendedRemote = extendedRemote;
        this.fullRemote = fullRemote;
        this.compactRemote = compactRemote;
        // setContainedBinding links each include to this binding, so an include's rebind request
        // is routed through this binding instead of being scheduled on its own.
        setContainedBinding(this.classicRemote);
        setContainedBinding(this.simpleRemote);
        setContainedBinding(this.touchRemote);
        setContainedBinding(this.standardRemote);
        setContainedBinding(this.extendedRemote);
        setContainedBinding(this.fullRemote);
        setContainedBinding(this.compactRemote);
    }

    public abstract void setViewModel(RemoteViewModel viewModel);

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
