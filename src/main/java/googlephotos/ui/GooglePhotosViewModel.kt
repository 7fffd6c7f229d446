/*
 * Holds the Google Photos sign-in state and the user's photos, loaded a page at a time. With a
 * stored, unexpired access token the list loads at once. Otherwise the cached account, or one the
 * user picks, is signed in with the read-only photos scope, and its server auth code is exchanged
 * for a token. AuthTokenCallback stores that token and loads the first page. Page results and
 * errors go to PhotoListCallback, and nextPageToken lets load(true) fetch the page after the last
 * one.
 */
package googlephotos.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiClientFactory
import app.support.FavoritesStore
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URLEncoder
import solmenia.app.tvremote.helper.NDKNativeKeyHelper
import solmenia.app.tvremote.model.GGPhotoItem
import solmenia.app.tvremote.model.GGPhotoList

/**
 * The signed-in user's Google Photos, a page at a time, with the Google sign-in that grants
 * read access to them (photoslibrary.readonly) and the token it yields.
 */
class GooglePhotosViewModel : ViewModel() {
    val isSignedIn = MutableLiveData(false)
    val empty = MutableLiveData(false)
    val loading = MutableLiveData(false)
    val error = MutableLiveData(false)
    val mutablePhotoList = MutableLiveData<List<GGPhotoItem>>()
    /**
     * While this is null, load(true) returns without fetching.
     */
    var nextPageToken: String? = null

    /**
     * These four aliases expose the same LiveData objects as the fields above, under other names.
     */
    val photoList: LiveData<List<GGPhotoItem>> = mutablePhotoList
    val listMedia: LiveData<List<GGPhotoItem>> = mutablePhotoList
    val isLoading: MutableLiveData<Boolean> = loading
    val isError: MutableLiveData<Boolean> = error

    /**
     * Lists the photos when a valid token is stored; else signs in with the cached account or
     * asks the user to pick one.
     */
    fun requestGetListMedia(context: FragmentActivity, errorLauncher: ActivityResultLauncher<Intent>, permissionLauncher: ActivityResultLauncher<Intent>) {
        if (hasValidToken()) {
            isSignedIn.value = true
            load(false)
        } else {
            startSignIn(context, errorLauncher, permissionLauncher)
        }
    }

    fun startSignIn(activity: FragmentActivity, settingsLauncher: ActivityResultLauncher<Intent>, permissionLauncher: ActivityResultLauncher<Intent>) {
        val account = GoogleSignIn.getLastSignedInAccount(activity)
        // A cached account that already holds the photos scope skips the account picker.
        if (account != null && GoogleSignIn.hasPermissions(account, photosScope)) {
            onSignInSuccess(activity, account, permissionLauncher)
        } else {
            settingsLauncher.launch(signInClient(activity).signInIntent)
        }
    }

    /**
     * Re-reads the cached account after a sign-in change.
     */
    fun setupDriveService(context: Context) {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        // Signed in only with both a cached account and an unexpired stored token.
        isSignedIn.value = account != null && hasValidToken()
        if (isSignedIn.value == true) load(false)
    }

    fun saveAccount(context: Context, account: GoogleSignInAccount) {
        // The server auth code is kept before the exchange is tried.
        account.serverAuthCode?.let { FavoritesStore.getInstance().put(it, "google_server_auth_code") }
        isSignedIn.value = true
        // With no server auth code, the user counts as signed in but no token is fetched and
        // nothing loads.
        val authCode = account.serverAuthCode ?: return
        loading.value = true
        viewModelScope.launch {
            // The auth code is exchanged for an access token off the main thread; AuthTokenCallback
            // stores it and loads the first page.
            try {
                // If the key helper is missing, the NullPointerException is caught below and goes
                // to the error path.
                val helper = NDKNativeKeyHelper.getInstance()!!
                // blockingFirst blocks the thread, which is why it runs on the IO dispatcher.
                val token = withContext(Dispatchers.IO) {
                    ApiClientFactory.create()
                        .token("authorization_code", helper.getClientID(), helper.getClientSecret(), "", authCode)
                        .blockingFirst()
                }
                AuthTokenCallback(this@GooglePhotosViewModel, 1).invoke(token)
            } catch (e: Exception) {
                PhotoListCallback(this@GooglePhotosViewModel, false).invoke(e)
            }
        }
    }

    fun onSignInSuccess(activity: Activity, account: GoogleSignInAccount, launcher: ActivityResultLauncher<Intent>) {
        if (!GoogleSignIn.hasPermissions(account, photosScope)) {
            // The photos scope is asked for with a second consent screen.
            launcher.launch(signInClient(activity).signInIntent)
        } else {
            saveAccount(activity, account)
        }
    }

    fun onSignInFailure(activity: Activity, exception: Exception) {
        isSignedIn.value = false
        loading.value = false
        // The failure message is shown as a long toast.
        Toast.makeText(activity, exception.localizedMessage, Toast.LENGTH_LONG).show()
    }

    /**
     * The fab: reloads the list from its first page.
     */
    fun search() {
        // Clearing the page token makes the next load start from the first page.
        nextPageToken = null
        load(false)
    }

    /**
     * Loads the first page, or with append the page after nextPageToken.
     */
    fun load(append: Boolean) {
        // An append with no next page token does nothing, and loading is left as it was.
        if (append && nextPageToken == null) return
        loading.value = true
        val pageToken = if (append) nextPageToken else null
        viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) { fetchPage(pageToken) }
                // The success path and the error path use separate PhotoListCallback constructors,
                // told apart by the order of their arguments.
                PhotoListCallback(append, this@GooglePhotosViewModel).invoke(list)
                error.value = false
            } catch (e: Exception) {
                error.value = true
                PhotoListCallback(this@GooglePhotosViewModel, append).invoke(e)
            }
        }
    }

    private fun fetchPage(pageToken: String?): GGPhotoList {
        // With no stored token, the header is sent as "Bearer " with nothing after it, and the
        // call fails in the HTTP check below.
        val token = FavoritesStore.getInstance().preferences.getString("google_access_token", "") ?: ""
        // The API root can be replaced through the tvremote.google_api_root system property; pages
        // hold 50 items.
        val url = StringBuilder(System.getProperty("tvremote.google_api_root", "https://photoslibrary.googleapis.com/"))
            .append("v1/mediaItems?pageSize=50")
        // The page token is URL-encoded so any reserved characters survive in the query string.
        if (pageToken != null) url.append("&pageToken=").append(URLEncoder.encode(pageToken, "UTF-8"))
        val request = Request.Builder().url(url.toString()).header("Authorization", "Bearer $token").build()
        // use closes the response, on success and when the status check throws.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("Google Photos: HTTP " + response.code)
            // Gson returns null for an empty body, and the null-safe reads below then give an
            // empty page.
            val list = Gson().fromJson(response.body!!.string(), GGPhotoList::class.java)
            // An empty library answers without a mediaItems field.
            return GGPhotoList(list?.mediaItems ?: emptyList(), list?.nextPageToken)
        }
    }

    private fun hasValidToken(): Boolean {
        val preferences = FavoritesStore.getInstance().preferences
        val token = preferences.getString("google_access_token", "") ?: ""
        // A token never stored reads expiry 0, which is always in the past, so it counts as
        // invalid.
        return token.isNotEmpty() && System.currentTimeMillis() < preferences.getLong("google_token_expired", 0L)
    }

    /**
     * The sign-in asks for the email, a server auth code for the app's client ID without forcing a
     * refresh token, and the photos scope.
     */
    private fun signInClient(activity: Activity) = GoogleSignIn.getClient(
        activity,
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestServerAuthCode(NDKNativeKeyHelper.getInstance()!!.getClientID(), false)
            .requestScopes(photosScope)
            .build()
    )

    companion object {
        private val photosScope = Scope("https://www.googleapis.com/auth/photoslibrary.readonly")
        // A single OkHttpClient is shared by every instance of this view model.
        private val client = OkHttpClient()
    }
}
