package actions

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.remote.actions.RemoteViewModel

/** The remote screen's view model, scoped to the fragment (kind 0). */
class ViewModelInitializer(private val fragment: Fragment, private val kind: Int) : () -> RemoteViewModel {
    override fun invoke(): RemoteViewModel = ViewModelProvider(fragment, ViewModelProvider.NewInstanceFactory())[RemoteViewModel::class.java]
}
