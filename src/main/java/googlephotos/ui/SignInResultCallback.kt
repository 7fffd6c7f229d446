/*
 * Handles the result of a Google sign-in activity for the photos screen. Both modes act only on
 * RESULT_OK with data while the fragment is attached. Mode 0 reads the last signed-in account and
 * saves it through the view model; any other mode resolves the account from the returned intent
 * and hands success or failure to the view model.
 */
package googlephotos.ui

import android.app.Activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.google.android.gms.auth.api.signin.GoogleSignIn

import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment

class SignInResultCallback(private val fragment: GooglePhotosFragment,
                           private val mode: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val data = result.data
        when (mode) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK && data != null && fragment.activity != null) {
                    val account = GoogleSignIn.getLastSignedInAccount(fragment.requireActivity())
                    if (account != null) {
                        fragment.viewModel.saveAccount(fragment.requireContext(), account)
                    }
                }
            }

            else -> {
                if (result.resultCode == Activity.RESULT_OK && data != null && fragment.activity != null) {
                    val viewModel = fragment.viewModel
                    // These are read before the listeners are added, while the attached check
                    // still holds, so the asynchronous callbacks never call requireActivity later.
                    val activity = fragment.requireActivity()
                    val permissionLauncher = fragment.permissionLauncher
                    val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    task.addOnSuccessListener { account ->
                        viewModel.onSignInSuccess(activity, account, permissionLauncher)
                    }.addOnFailureListener { exception ->
                        viewModel.onSignInFailure(activity, exception)
                    }
                }
            }
        }
    }
}
