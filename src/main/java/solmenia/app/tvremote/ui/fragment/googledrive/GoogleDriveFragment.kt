/*
 * Lists a Google Drive folder and walks into sub-folders, with DriveViewModel holding the folder
 * stack, the file list and the sign-in steps. Sign-in runs through two launchers: the sign-in
 * result is checked for the Drive scope, and if consent is needed the second launcher's result
 * builds the Drive service. The view model's filesData feeds the adapter. folderIds and
 * folderNames are kept as parallel stacks that the back handler pops together. The remote
 * controller comes from the host activity and is passed to the item callback.
 */
package solmenia.app.tvremote.ui.fragment.googledrive

import ads.DispatchRunnable
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SignInBinding
import app.media.list.MediaItemAdapter
import app.support.ViewActionListener
import app.tvremote.drive.DriveViewModel
import app.tvremote.drive.GoogleDriveCallback
import app.tvremote.support.ActionDispatcher
import app.tvremote.support.CallbackRunnable
import com.google.android.gms.auth.api.signin.GoogleSignIn
import remote.RemoteController
import solmenia.app.tvremote.R

/**
 * The user's Google Drive: sign in, walk the folders and open photos, videos and music on the TV.
 */
class GoogleDriveFragment : Fragment() {

    lateinit var binding: SignInBinding
    var remoteController: RemoteController? = null
    private lateinit var driveAdapter: MediaItemAdapter

    /**
     * Created on first use, after the fragment exists, because both launcher callbacks and the
     * view refer to it.
     */
    val viewModel by lazy { ActionDispatcher<DriveViewModel>(this, 24).invoke() }

    // The extra scope's consent screen: its account builds the Drive service.
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val activity = activity ?: return@registerForActivityResult
        if (result.resultCode == Activity.RESULT_OK) {
            GoogleSignIn.getLastSignedInAccount(activity)?.let { viewModel.setupDriveService(activity, it) }
        }
    }

    // The sign-in screen: its account is checked for the Drive scope.
    val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val activity = activity ?: return@registerForActivityResult
        // Needs both an OK result code and intent data, so a cancelled sign-in does nothing.
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            GoogleSignIn.getSignedInAccountFromIntent(result.data)
                .addOnSuccessListener { viewModel.checkPermissionsOrSignIn(activity, it, permissionLauncher) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host activity does not implement RemoteController.
        remoteController = context as? RemoteController
    }

    override fun onDetach() {
        super.onDetach()
        remoteController = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SignInBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Lets LiveData bound in the layout update along with the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner

        // The controller is captured here, so it has to be set by onAttach before the view is
        // built, which the fragment lifecycle ensures.
        driveAdapter = MediaItemAdapter(GoogleDriveCallback(viewModel, remoteController))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = driveAdapter

        binding.signInButton.setOnClickListener(ViewActionListener(this, 5))

        viewModel.filesData.observe(viewLifecycleOwner) {
            // A copied list gives ListAdapter a new instance to diff, because resubmitting the
            // same instance is ignored; null clears the list.
            driveAdapter.submitList(it?.toList())
            // The toolbar shows the open folder's name.
            DispatchRunnable(this, 10).run()
        }

        // Back leaves a sub-folder first, then the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The two stacks stay the same length; for example, ids [root, A, B] become [root,
                // A] and folder A is reloaded.
                if (viewModel.folderIds.size > 1) {
                    viewModel.folderIds.removeAt(viewModel.folderIds.size - 1)
                    viewModel.folderNames.removeAt(viewModel.folderNames.size - 1)
                    viewModel.loadFolder(viewModel.folderIds.last())
                } else {
                    // Disabling this callback first lets the re-dispatched back press skip it and
                    // reach the activity.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        })

        // A cached account signs in at once.
        viewModel.startSignIn(requireActivity(), settingsLauncher, permissionLauncher)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu is tied to the view lifecycle and shown only while RESUMED, so it is removed
        // when the view is destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_sign_out, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Other items return false so that other menu providers can handle them.
                if (menuItem.itemId != R.id.action_sign_out) return false
                CallbackRunnable(8, this@GoogleDriveFragment, requireContext()).invoke()
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }
}
