package solmenia.app.tvremote.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import ads.AdManager
import ads.RemoteCommands
import app.billing.BillingManager
import app.binding.ActivityMainBinding
import app.cast.listeners.CastManager
import app.firetv.commands.FireTVController
import app.firetv.commands.RemoteActionLambda
import app.firetv.commands.StartAppCoroutine
import app.garralia.pairing.AppLaunchRequest
import app.garralia.pairing.GarraliaSession
import app.media.MediaType
import app.mirror.BaseCastActivity
import app.mirror.LifecycleStartCoroutine
import app.mirror.MainActivityCallback
import app.mirror.MainActivityRunnable
import app.mirror.MirrorViewModel
import app.mirror.NavDestinationListener
import app.peltevo.PelteVoHelper
import app.peltevo.SonyPostRequestCoroutine
import app.remote.control.RemoteController as RokuController
import app.service.ServiceMessage
import app.support.ActionClickListener
import app.support.AppDialogs
import app.support.DispatchCallback
import app.support.EditorActionHandler
import app.support.RemoteConfigManager
import app.tvremote.tasks.DialogClickListener
import app.tvremote.tasks.PinDialogState
import app.tvremote.webos.ExternalInputListHandler
import com.connectsdk.core.AppInfo
import com.connectsdk.service.capability.ExternalInputControl
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.capability.Launcher
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.anymote.RemoteProto
import features.Feature
import holders.TaggedHolder
import keys.ControlCode
import keys.InputSource
import keys.InputSource2
import keys.KeyCode
import keys.KeyEventType
import keys.MediaKey
import keys.RemoteKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import remote.RemoteController
import shortcuts.AppShortcuts
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.FireTVApp
import solmenia.app.tvremote.model.GarraliaApp
import solmenia.app.tvremote.model.M3UItem
import solmenia.app.tvremote.model.MediaItem
import solmenia.app.tvremote.model.SsApp
import solmenia.app.tvremote.service.AppService
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import solmenia.app.tvremote.ui.activity.slidephoto.SlidePhotoActivity

/**
 * The launcher screen: a toolbar with the upgrade and device items, the navigation host and the bottom
 * navigation between the remote, cast, files and search tabs, and the footer with the ad container. As the
 * screens' RemoteController it sends each key type to its TV's client.
 */
class MainActivity : BaseCastActivity(), RemoteController {

    lateinit var binding: ActivityMainBinding
    lateinit var navController: NavController
    val viewModel: MirrorViewModel by viewModels()
    var deviceMenuItem: MenuItem? = null
    var upgradeMenuItem: MenuItem? = null
    var infoDialog: AlertDialog? = null
    var inputDialog: AlertDialog? = null
    var confirmDialog: AlertDialog? = null
    var resumed: Boolean = false

    /** What waits for the interstitial to close (continueAfterAd). */
    private var afterAd: (() -> Unit)? = null

    /** The device list answers RESULT_OK once a TV is connected. */
    private val deviceList = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            MainActivityRunnable(this, 1).run()
            CastManager.connectionCallback?.invoke(true)
            // A Samsung TV asks on its screen to allow the remote: the note says so once this screen is back
            // (MainActivityRunnable 4 shows it only while the TV has not allowed it yet).
            if (CastManager.isSamsung()) binding.root.post(MainActivityRunnable(this, 4))
        }
    }

    /** The voice button's speech input: what was said goes to the connected TV as text (DispatchCallback 0). */
    private val voiceInput = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DispatchCallback(0)::onActivityResult)

    val adContainer: FrameLayout?
        get() = findViewById(R.id.adContainer)

    /** The mirror service's latest message. */
    val lastServiceMessage: ServiceMessage
        get() = AppService.messageFlow.flow.value

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        setSupportActionBar(binding.toolbar)
        val host = supportFragmentManager.findFragmentById(R.id.contentContainer) as NavHostFragment
        navController = host.navController
        navController.graph = navController.navInflater.inflate(R.xml.nav_graph)
        NavigationUI.setupWithNavController(binding.bottomNavigation, navController)
        navController.addOnDestinationChangedListener(NavDestinationListener(this))
        setActionBarTitle(getString(R.string.no_device_connected))

        // The capture permission that the mirror service asked for (ServiceMessageCollector) goes back to it; a
        // refusal stops it.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) startCastService(it.data) else stopCastService(null)
        }
        lifecycleScope.launch { LifecycleStartCoroutine(this@MainActivity).start() }
        CastManager.pairingCallback = MainActivityCallback(this, 1)
        viewModel.connecting.observe(this) { MainActivityCallback(this, 2).invoke(it) }
        BillingManager.instance?.premiumLiveData?.observe(this) { MainActivityCallback(this, 3).invoke(it) }
        createDialogs()
        // Play's in-app review: its card is asked for now (DispatchCallback 0 keeps it) and shown once a TV has
        // connected (MainActivityRunnable 1).
        AppDialogs.manager = ReviewManagerFactory.create(this)
        AppDialogs.manager.requestReviewFlow().addOnCompleteListener(DispatchCallback(0) as OnCompleteListener<ReviewInfo>)
        MainActivityRunnable(this, 0).run()
    }

    /** The pairing dialogs of a ConnectSDK TV (MainActivityCallback 1) and the Samsung allow-on-TV note. */
    private fun createDialogs() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val pin = EditText(this)
        pin.inputType = InputType.TYPE_CLASS_NUMBER
        pin.setOnEditorActionListener(EditorActionHandler(pin, imm, this, 2))
        inputDialog = AlertDialog.Builder(this)
            .setTitle(R.string.pairing_pin_title)
            .setView(pin)
            .setPositiveButton(R.string.ok) { _, _ -> CastManager.connectedDevice?.sendPairingKey(pin.text.toString().trim()) }
            .setNegativeButton(R.string.cancel, DialogClickListener(this, pin, imm))
            .create()
        confirmDialog = AlertDialog.Builder(this)
            .setTitle(R.string.pairing_confirm_title)
            .setMessage(R.string.pairing_confirm_message)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, ActionClickListener(this, 3))
            .create()
        infoDialog = AlertDialog.Builder(this)
            .setTitle(R.string.pairing_confirm_title)
            .setMessage(R.string.allow_on_tv_message)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    fun setActionBarTitle(title: String?) {
        supportActionBar?.title = title
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        upgradeMenuItem = menu.findItem(R.id.action_upgrade)
        deviceMenuItem = menu.findItem(R.id.action_device)
        deviceMenuItem?.icon = ContextCompat.getDrawable(
            this, if (CastManager.hasDevice()) R.drawable.ic_device_connected else R.drawable.ic_device_disconnected
        )
        upgradeMenuItem?.isVisible = !RemoteCommands.isAdFree(null)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_device -> navigate()
            R.id.action_upgrade -> showUpgrade()
            // The overflow items' ids are the destinations' ids (apps, IPTV, Google Photos, settings).
            else -> return NavigationUI.onNavDestinationSelected(item, navController) || super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    /** Opens the device list. */
    fun navigate() {
        deviceList.launch(Intent(this, ListDeviceActivity::class.java))
    }

    /**
     * Shows the interstitial when it is due (AdManager), then runs [onClosed]; with no ad manager it runs at once.
     * If the ad can't be had, TaggedHolder(12) opens the upgrade screen instead.
     */
    fun loadHomeScreen(now: Boolean, onClosed: (() -> Unit)? = null) {
        afterAd = onClosed
        AdManager.instance?.showInterstitial(this, now, TaggedHolder(this, 12)) ?: continueAfterAd()
    }

    fun continueAfterAd() {
        val action = afterAd
        afterAd = null
        action?.invoke()
    }

    /** The upgrade screen that the remote config picks. */
    fun showUpgrade() {
        val screen = when (RemoteConfigManager.instance?.upgradeDesignType) {
            1L -> UpgradePremiumOptionsActivity::class.java
            2L -> UpgradePremiumSwitchActivity::class.java
            else -> UpgradePremiumActivity::class.java
        }
        startActivity(Intent(this, screen))
        if (Build.VERSION.SDK_INT < 34) overridePendingTransition(R.anim.anim_bottom_to_top, R.anim.anim_no)
    }

    fun showUpgradeIfNeeded() {
        if (!RemoteCommands.isAdFree(null)) showUpgrade()
    }

    /** The upgrade screen offered instead of an ad before a premium feature. */
    fun openFeature(upgrade: Boolean, feature: Feature) {
        if (upgrade && !RemoteCommands.isAdFree(feature)) showUpgrade()
    }

    /** Shows [items] from [index] on the slide screen, which casts the one on screen. */
    fun openMediaItem(items: ArrayList<MediaItem>, index: Int) {
        mediaItems = items
        startActivity(Intent(this, SlidePhotoActivity::class.java).putExtra("position", index))
    }

    /** Premium keys go through the interstitial first. */
    private fun send(premium: Boolean, key: () -> Unit) {
        if (premium) loadHomeScreen(false, key) else key()
    }

    /** The keyboard and voice buttons type on the TV from the phone: the keyboard screen, or the speech input. */
    private fun typeOnTv(voice: Boolean) {
        if (voice) voiceInput.launch(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))
        else navController.navigate(R.id.keyboardFragment)
    }

    override fun sendKeyEvent(key: InputSource, type: KeyEventType, premium: Boolean) = send(premium) {
        if (key == InputSource.KEYBOARD || key == InputSource.VOICE) typeOnTv(key == InputSource.VOICE)
        else RokuController.sendKey(key, type) { RemoteActionLambda(2, type, this).invoke(it) }
    }

    override fun handleKeyEvent(key: MediaKey, type: KeyEventType, premium: Boolean) = send(premium) {
        if (key == MediaKey.KEYBOARD || key == MediaKey.VOICE) typeOnTv(key == MediaKey.VOICE)
        else FireTVController.sendKey(key, type)
    }

    override fun sendKeyValue(key: InputSource2, premium: Boolean) = send(premium) {
        val cookie = PelteVoHelper.sonyClientId ?: return@send
        val envelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
            " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" +
            "<u:X_SendIRCC xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\"><IRCCCode>${key.code}</IRCCCode>" +
            "</u:X_SendIRCC></s:Body></s:Envelope>"
        lifecycleScope.launch { SonyPostRequestCoroutine(cookie, "sony/IRCC", envelope) }
    }

    override fun sendRemoteKey(key: RemoteKey, premium: Boolean) = send(premium) {
        GarraliaSession.sendKeyPress(key.code)
    }

    /** Samsung's remote-key message: a press, or the key held down and released. */
    override fun sendKey(keyCode: KeyCode, type: KeyEventType, premium: Boolean) = send(premium) {
        val cmd = when (type) {
            KeyEventType.KEY_DOWN -> "Press"
            KeyEventType.KEY_UP -> "Release"
            KeyEventType.KEY_PRESS -> "Click"
        }
        AppShortcuts.send(
            "ms.remote.control",
            mapOf("Cmd" to cmd, "DataOfCmd" to keyCode.code, "Option" to "false", "TypeOfRemote" to "SendRemoteKey")
        )
    }

    /**
     * LG webOS: the source key opens the TV's input picker (MainActivityCallback 0); digits, dash and enter go as the
     * key codes of ConnectSDK's key control, the other buttons by their name through the pointer input.
     */
    override fun sendKeyToDevice(key: ControlCode, premium: Boolean) = send(premium) {
        val keyCode = KeyControl.KeyCode.values().firstOrNull { it.name == key.name || it.name == "NUM_" + key.code }
        when {
            key == ControlCode.SOURCE -> CastManager.connectedDevice?.getCapability(ExternalInputControl::class.java)
                ?.getExternalInputList(ExternalInputListHandler(MainActivityCallback(this, 0)))
            keyCode != null -> app.tvremote.webos.RemoteCommands.sendKey(keyCode)
            else -> app.tvremote.webos.RemoteCommands.sendButton(key.code)
        }
    }

    override fun sendRemoteProtoKey(key: RemoteProto.RemoteKeyCode, type: KeyEventType, premium: Boolean) =
        send(premium) {
            val tv = PinDialogState.getInstance()
            if (type != KeyEventType.KEY_UP) tv.sendKeyDown(key)
            if (type != KeyEventType.KEY_DOWN) tv.sendKeyUp(key)
        }

    /** Roku. */
    override fun launchChannel(id: String) {
        val client = RokuController.client ?: return
        lifecycleScope.launch { runCatching { client.service.launchApp(id) } }
    }

    override fun launchApp(app: FireTVApp) = launchAmazonApp(app.packageName)

    override fun launchAmazonApp(packageName: String) {
        lifecycleScope.launch { FireTVController.StartAppCoroutine(FireTVController.headers, packageName) }
    }

    /** LG webOS. */
    override fun launchApp(id: String) {
        CastManager.connectedDevice?.getCapability(Launcher::class.java)?.launchAppWithInfo(AppInfo(id), null, null)
    }

    /** Sony. */
    override fun openAppUri(uri: String) {
        val cookie = PelteVoHelper.sonyClientId ?: return
        val request = JSONObject().put("method", "setActiveApp").put("id", 601).put("version", "1.0")
            .put("params", JSONArray().put(JSONObject().put("uri", uri)))
        lifecycleScope.launch { SonyPostRequestCoroutine(cookie, "sony/appControl", request.toString()) }
    }

    override fun launchGarraliaApp(app: GarraliaApp) {
        lifecycleScope.launch { AppLaunchRequest(app).send() }
    }

    override fun launchSamsungApp(app: SsApp) {
        AppShortcuts.send(
            "ms.channel.emit",
            mapOf("event" to "ed.apps.launch", "to" to "host", "data" to mapOf("appId" to app.appId, "action_type" to "DEEP_LINK"))
        )
    }

    /** Android TV: Anymote's fling of a link, which the TV opens in the app that handles it. */
    override fun launchDeepLink(link: String) {
        val adapter = PinDialogState.getInstance().sender?.adapter ?: return
        lifecycleScope.launch(Dispatchers.IO) { runCatching { adapter.sendFling(link) } }
    }

    override fun onFavoriteLimitReached() = showUpgradeIfNeeded()

    /** Casts an online stream; with no TV connected the device list opens instead. */
    override fun playChannel(channel: M3UItem) {
        if (!CastManager.hasDevice()) return navigate()
        CastManager.playItem(MediaItem(channel.name, channel.url, channel.logo, MediaType.VIDEO))
    }

    override fun playYouTubeVideo(video: Any?) {
        if (!CastManager.hasDevice()) return navigate()
        CastManager.playItem(video as MediaItem)
    }

    override fun onDataUpdated(fragment: Fragment, count: Int) {
        viewModel.showLoading.value = false
    }

    /** The mirror service: [data] is the screen-capture permission's result, null to start it without one. */
    override fun startCastService(data: Intent?) {
        val intent = Intent(this, AppService::class.java)
        if (data != null) intent.putExtra(AppService.EXTRA_PROJECTION, data)
        ContextCompat.startForegroundService(this, intent)
    }

    /** Stops the mirror service and the stream it fed (the mirror screen's stop, the settings cast switch off). */
    override fun stopCastService(data: Intent?) {
        viewModel.stopMirror(this)
    }

    override fun rateTheApp(fragment: Fragment) {
        openUrlWithBrowser(fragment, "market://details?id=$packageName")
    }

    override fun sendMail(fragment: Fragment, subject: String) {
        fragment.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, subject))
    }

    override fun shareWithFriends(fragment: Fragment) {
        val text = "https://play.google.com/store/apps/details?id=$packageName"
        fragment.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }

    override fun openUrlWithBrowser(fragment: Fragment, url: String) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun showIntermediateWelcomeScreen(fragment: Fragment) = showUpgrade()

    companion object {
        /** The items the slide screen shows (openMediaItem). */
        var mediaItems: ArrayList<MediaItem> = ArrayList()
    }
}
