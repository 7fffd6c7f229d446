/*
 * Holds the Google Drive browsing state for the UI as LiveData and runs sign-in, service setup and
 * folder listing. startSignIn either raises needsPermission when a folder stack already exists, or
 * builds a sign-in client and, for a remembered account, goes through checkPermissionsOrSignIn.
 * That method requests the read-only Drive scope when it is missing and otherwise calls
 * setupDriveService. Setup marks the user signed in, keeps a server auth code, builds the Drive
 * client, pushes the root folder and posts a delayed runnable. loadFolder then lists one folder's
 * media and subfolders page by page on the IO dispatcher.
 */
package app.tvremote.drive

import solmenia.app.tvremote.application.RemoteApplication
import ads.DispatchRunnable
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.support.FavoritesStore
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import solmenia.app.tvremote.R
import solmenia.app.tvremote.helper.NDKNativeKeyHelper
import solmenia.app.tvremote.model.GoogleDriveItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DriveViewModel: ViewModel() {

    // ── Drive state ──
    val files = MutableLiveData<ArrayList<GoogleDriveItem>>()
    val signedIn = MutableLiveData(false)
    val userEmail = MutableLiveData<String?>()
    val loading = MutableLiveData(false)
    val empty = MutableLiveData(false)
    val needsPermission = MutableLiveData(false)
    /**
     * DriveItemDownloader opens a cached file only while this is true and resets it to false after
     * opening.
     */
    val openPending = MutableLiveData(false)
    val downloadProgress = MutableLiveData(0.0)

    // ── Navigation + service ──
    val folderIds = arrayListOf<String>()
    val folderNames = arrayListOf<String>()
    var drive: Drive? = null
    var signInClient: GoogleSignInClient? = null

    // ── Jobs ──
    var loadJob: Job? = null
    var signInJob: Job? = null

    // ── Exposed state ──
    val filesData: MutableLiveData<ArrayList<GoogleDriveItem>> = files
    val signedInData: MutableLiveData<Boolean> = signedIn
    val userEmailData: MutableLiveData<String?> = userEmail
    val loadingData: MutableLiveData<Boolean> = loading
    val emptyData: MutableLiveData<Boolean> = empty
    val needsPermissionData: MutableLiveData<Boolean> = needsPermission
    val openPendingData: MutableLiveData<Boolean> = openPending
    val downloadProgressData: MutableLiveData<Double> = downloadProgress

    /**
     * Falls back to the Drive title while the stack is empty, e.g. before setup has run.
     */
    fun currentFolderName(): String =
        folderNames.lastOrNull() ?: RemoteApplication.instance.getString(R.string.google_drive)

    fun setupDriveService(context: Context, googleAccount: GoogleSignInAccount) {
        signedIn.value = true
        userEmail.value = googleAccount.getEmail()

        // Store the server auth code for later use
        val serverAuthCode = googleAccount.getServerAuthCode()
        // When the account returns no auth code, the stored one is reused. Nothing is stored if
        // neither exists.
        val existingAuthCode = serverAuthCode ?: FavoritesStore.getInstance().get(String::class.java, "google_server_auth_code")
        if (existingAuthCode != null) {
            // When the code came from the store, the same value is written back unchanged.
            FavoritesStore.getInstance().put(existingAuthCode, "google_server_auth_code")
        }

        val scopes =
            arrayListOf(
                "https://www.googleapis.com/auth/drive.readonly",
            )

        // If building the client throws, the exception is only printed and setup continues with
        // drive unchanged; loadFolder returns at once while drive is null.
        try {
            drive =
                Drive.Builder(
                    NetHttpTransport(),
                    GsonFactory(),
                    GoogleAccountCredential.usingOAuth2(
                        context,
                        scopes
                    ).apply {
                        setSelectedAccount(googleAccount.getAccount())
                    },
                )
                    .setRootUrl(System.getProperty("tvremote.google_api_root", Drive.DEFAULT_ROOT_URL))
                    .setApplicationName(context.resources.getString(R.string.app_name))
                    .build()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        folderIds.add("root")
        folderNames.add(context.getString(R.string.google_drive))
        // The runnable is run on the main thread after a 200 ms delay.
        Handler(Looper.getMainLooper()).postDelayed(
            DispatchRunnable(this, 11),
            200L,
        )
    }

    fun loadFolder(folderId: String) {
        // Capturing drive in a local keeps the IO block on one non-null client even if the
        // property is later reassigned.
        val drive = drive ?: return

        // loadJob holds the most recently started listing job.
        loadJob =
            viewModelScope.launch {
                // viewModelScope runs on the main dispatcher, so the LiveData values are set
                // directly and only the network calls move to IO.
                loading.value = true
                var nextPageToken: String? = null
                val newFiles = withContext(Dispatchers.IO) {
                    val list = ArrayList<GoogleDriveItem>()
                    // Pages are fetched until no nextPageToken is returned. A failing request
                    // clears the token, so the loop ends with the items fetched so far.
                    do {
                        try {
                            // The query keeps untrashed children of folderId whose MIME type
                            // contains image/, video/, audio/ or .folder, sorted folders first and
                            // then by name; the field list limits each response to what
                            // GoogleDriveItem needs plus nextPageToken.
                            val result =
                                drive.files().list()
                                    .setQ("'" + folderId + "' in parents and trashed = false and (mimeType contains 'image/' or mimeType contains 'video/' or mimeType contains 'audio/' or mimeType contains '.folder')")
                                    .setSpaces("drive")
                                    .setFields("nextPageToken, files(id, name, thumbnailLink, mimeType, fileExtension, permissions)")
                                    .setOrderBy("folder,name")
                                    .setPageToken(nextPageToken)
                                    .execute()

                            for (file in result.files) {
                                list.add(GoogleDriveItem(file.id, file.name, file.thumbnailLink, file.mimeType, file.fileExtension, file.permissions))
                            }
                            nextPageToken = result.nextPageToken
                        } catch (e: Exception) {
                            e.printStackTrace()
                            nextPageToken = null
                        }
                    } while (null != nextPageToken)
                    list
                }
                files.value = newFiles
                loading.value = false
                // A folder with no matching items, or a first page that fails, yields an empty
                // list and sets empty to true.
                empty.value = newFiles.isEmpty()
            }
    }

    fun checkPermissionsOrSignIn(activity: FragmentActivity, googleAccount: GoogleSignInAccount, oauthLauncher: ActivityResultLauncher<Intent>) {
        val googleDrive = Scope("https://www.googleapis.com/auth/drive.readonly")
        // The Drive read-only scope must already be granted to the account for setup to proceed
        // without the OAuth screen.
        if (!GoogleSignIn.hasPermissions(googleAccount, googleDrive)) {
            // This client asks only for email, the Drive scope and a server auth code, and
            // preselects the account's email when it has one; its sign-in intent goes to
            // oauthLauncher, whose result the caller handles.
            val client =
                GoogleSignIn.getClient(
                    activity,
                    GoogleSignInOptions.Builder()
                        .requestEmail()
                        .requestScopes(googleDrive)
                        .requestServerAuthCode(NDKNativeKeyHelper.getInstance()!!.getClientID(), false)
                        .apply {
                            if (googleAccount.email != null && !TextUtils.isEmpty(googleAccount.email)) {
                                setAccountName(googleAccount.email!!)
                            }
                        }
                        .build(),
                )
            // Request additional permissions via OAuth intent
            oauthLauncher.launch(client.signInIntent)
        } else {
            // When the scope is already granted, the Drive client is built right away.
            setupDriveService(activity, googleAccount)
        }
    }

    fun startSignIn(activity: FragmentActivity,
                    signInLauncher: ActivityResultLauncher<Intent>,
                    permissionLauncher: ActivityResultLauncher<Intent>,
    ) {
        // A non-empty folder stack means setup has already run, so only needsPermission is raised
        // and no new sign-in starts.
        if (folderIds.isNotEmpty()) {
            needsPermission.value = true
        } else {
            // This client requests email, a server auth code and both read-only Drive and Photos
            // scopes; it is kept in signInClient for launching sign-in below.
            signInClient =
                GoogleSignIn.getClient(
                    activity,
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestServerAuthCode(NDKNativeKeyHelper.getInstance()!!.getClientID(), false)
                        .requestScopes(
                            Scope("https://www.googleapis.com/auth/drive.readonly"),
                            Scope("https://www.googleapis.com/auth/photoslibrary.readonly")
                        )
                        .build(),
                )
            // A remembered account skips the sign-in screen but still has its scopes checked
            // before setup.
            val lastAccount = GoogleSignIn.getLastSignedInAccount(activity)
            if (lastAccount != null) {
                // Check if user has all required permissions
                checkPermissionsOrSignIn(activity, lastAccount, permissionLauncher)
            } else {
                // With no remembered account, the sign-in screen is launched and its result goes
                // to the caller's signInLauncher.
                signInLauncher.launch(signInClient!!.signInIntent)
            }
        }
    }
}
