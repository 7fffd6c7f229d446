package app.adapter

import solmenia.app.tvremote.ui.fragment.apps.AppsFragment

/**
 * Work the apps screen posts to the main thread: 0 rebuilds the list after the premium state changed (the
 * native ad row goes), 1 loads the apps once the new device is ready.
 */
class AppsUiAction(private val fragment: AppsFragment, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> fragment.viewModel.buildAppList()
            else -> fragment.viewModel.refreshApps(false)
        }
    }
}
