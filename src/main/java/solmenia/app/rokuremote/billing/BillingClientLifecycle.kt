package solmenia.app.rokuremote.billing

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync

import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.prefs.PreferencesManager
import solmenia.app.rokuremote.security.Security

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Interacts with the Google Play Billing Library and handles the billing-related
 * logic and lifecycle.
 *
 *
 * This class provides a LiveData that tells whether valid purchases exist.
 *
 *
 * This class implements BillingClientStateListener which listens to the state of setup and
 * connection for BillingClient.
 *
 *
 * It also retrieves the sku details of the products available for purchase in
 * Google Play Store and launches the billing flow.
 */

class BillingClientLifecycle private constructor(
    private val application: Application
) : LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /** Whether the user currently has valid purchases. */
    val hasPurchases: MutableLiveData<Boolean>
    val isLoading: MutableLiveData<Boolean>

    // SkuDetails returned by Google Play, keyed by sku.
    private val skuDetailsMap = mutableMapOf<String, SkuDetails>()
    var setupFailed: Boolean = false

    /**
     * Assigned in create(); destroy() or any query before ON_CREATE throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Core Lifecycle calls
     */

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        Log.d(TAG, "ON_CREATE")
        // Reset on every ON_CREATE so a failure from an earlier client does not carry over; only a
        // non-OK result in onBillingSetupFinished sets it again.
        setupFailed = false
        // Create a new BillingClient in onCreate().
        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store in onDestroy().
        billingClient = BillingClient.newBuilder(application.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // The connection result arrives later in onBillingSetupFinished, not in this coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            connectToPlayBillingService()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        Log.d(TAG, "ON_DESTROY")
        // endConnection is skipped when the client is not ready; create() builds a new client in
        // either case.
        if (billingClient.isReady) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection")
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection()
        }
    }

    /**
     * [BillingClientStateListener] overrides
     */

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            // This doesn't mean that your app is set up correctly in the console -- it just
            // means that you have a connection to the Billing service.
            CoroutineScope(Dispatchers.IO).launch {
                // These calls only start asynchronous work, so sku details and the purchase check
                // may finish in any order.
                querySkuDetailsAsync(BillingClient.SkuType.INAPP, inAppSkus)
                querySkuDetailsAsync(BillingClient.SkuType.SUBS, subsSkus)
                queryPurchasesAsync(false)
            }

        } else
            setupFailed = true
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
        // Every disconnect leads to a new connection attempt, which does nothing when the client
        // is already ready.
        CoroutineScope(Dispatchers.IO).launch {
            connectToPlayBillingService()
        }

    }

    /**
     * Called by the billing client when purchases are updated.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A null list with OK leaves state unchanged; justBought is false here, so no
                // toast is shown.
                purchases?.let { processPurchases(it.toSet(), false) }
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Item already owned. Update the state of the app by querying purchases.
                Log.d(TAG, "onPurchasesUpdated: The user already owns this item")
                CoroutineScope(Dispatchers.IO).launch {
                    queryPurchasesAsync(false)
                }

            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.e(
                    TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                )
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.d(TAG, "onPurchasesUpdated: User canceled the purchase")
            }
        }
    }

    /**
     * Query Google Play Billing for existing purchases.
     *
     * The in-app purchases and, when supported, the subscriptions found are passed
     * to processPurchases().
     */
    private fun queryPurchasesAsync(justBought: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            Log.d(TAG, "queryPurchasesAsync called")
            // INAPP and SUBS results are merged into one set, so premium reflects both kinds
            // together.
            val purchasesResult = HashSet<Purchase>()
            var result = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
            Log.d(TAG, "queryPurchasesAsync INAPP results: ${result.purchasesList.size}")
            result.purchasesList.let {
                purchasesResult.addAll(it)
            }
            // Subscriptions are queried only when the device reports SUBSCRIPTIONS support;
            // otherwise premium depends only on in-app purchases.
            if (isSubscriptionSupported()) {
                result = billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)
                result.purchasesList.let {
                    purchasesResult.addAll(it)
                }
                Log.d(TAG, "queryPurchasesAsync SUBS results: ${result.purchasesList.size}")
            }
            processPurchases(purchasesResult, justBought)
        }
    }

    /**
     * Verify the purchases, update the premium state and acknowledge valid purchases
     * that are not acknowledged yet.
     */
    private fun processPurchases(purchasesResult: Set<Purchase>, justBought: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            val validPurchases = ArrayList<Purchase>()
            Log.d(TAG, "processPurchases called")
            Log.d(TAG, "processPurchases newBatch content $purchasesResult")
            purchasesResult.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // Only purchases whose original JSON verifies against the app's public key
                    // count as valid; a purchase that fails the check is dropped without logging.
                    if (verifyValidSignature(purchase.originalJson, purchase.signature)) {
                        validPurchases.add(purchase)
                    }
                } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    Log.d(TAG, "Received a pending purchase of SKU: ${purchase.skus}")
                }
            }
            // An empty or null-free set with no verified PURCHASED entry clears premium both in
            // preferences and in hasPurchases; pending purchases never count as valid, so they
            // cannot grant premium.
            if (validPurchases.size == 0) {
                PreferencesManager.getInstance()!!.setPremium(false)
                // postValue is used because this runs off the main thread; setValue would throw
                // here.
                hasPurchases.postValue(false)

                // Toast needs a thread with a Looper, and this block runs on the IO dispatcher, so
                // it is posted to the main looper.
                if (justBought) Handler(Looper.getMainLooper()).post {
                    Toast.makeText(
                        application.applicationContext,
                        application.applicationContext.resources.getString(solmenia.app.rokuremote.R.string.purchase_verification_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                PreferencesManager.getInstance()!!.setPremium(true)
                hasPurchases.postValue(true)

                // Acknowledgement runs only after verification, so an unverified purchase is never
                // confirmed; already acknowledged purchases are skipped.
                validPurchases.forEach { purchase ->
                    if (!purchase.isAcknowledged) {
                        acknowledgePurchase(purchase.purchaseToken)

                    }
                }
                if (justBought) Handler(Looper.getMainLooper()).post {
                    Toast.makeText(
                        application.applicationContext,
                        application.applicationContext.resources.getString(solmenia.app.rokuremote.R.string.premium_activated),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Acknowledge a purchase.
     *
     * If the purchase token is not acknowledged, Google Play will refund and revoke the purchase.
     */
    private fun acknowledgePurchase(purchaseToken: String) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams
            .newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // The result is only logged; a failed acknowledgement is retried on the next
        // processPurchases call, because isAcknowledged is still false then.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            Log.d(TAG, "acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }

    }


    /**
     * Checks the signature of the purchase data against the app's public key.
     *
     * @see [Security]
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return Security.verifyPurchase(Security.BILLING_PUBLIC_KEY, signedData, signature)
    }

    /** Launching the Billing Flow
     *
     * Launching the UI to make a purchase requires a reference to the Activity.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {

        val purchaseParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        val responseCode = billingClient.launchBillingFlow(activity, purchaseParams)

        // Any non-OK launch result logs the same failure event, whatever the code.
        if (responseCode.responseCode != BillingClient.BillingResponseCode.OK) {
            RokuApplication.getInstance().firebaseAnalytics.logEvent("zz_launch_billing_failed",
                Bundle())
        } else {
            // A sku outside these three logs nothing after a successful launch.
            when(skuDetails.sku) {
                "onetime" -> RokuApplication.getInstance().firebaseAnalytics.logEvent(
                    "zz_launch_billing_onetime",
                    Bundle()
                )
                "sub.monthly" -> RokuApplication.getInstance().firebaseAnalytics.logEvent(
                    "zz_launch_billing_monthly",
                    Bundle()
                )
                "sub.yearly.trial" -> RokuApplication.getInstance().firebaseAnalytics.logEvent(
                    "zz_launch_billing_yearly_trial",
                    Bundle()
                )
            }
        }
    }

    /**
     * Query the [SkuDetails] of the given skus. The results are stored in the sku details map.
     */
    private fun querySkuDetailsAsync(
        @BillingClient.SkuType skuType: String,
        skuList: List<String>
    ) {
        val skus: MutableList<String> = ArrayList(skuList)
        Log.d(TAG, "querySkuDetailsAsync for $skuType")
        val params = SkuDetailsParams.newBuilder()
            .setType(skuType)
            .setSkusList(skus)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            // Process the result.
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            when (responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // OK with a null or empty list leaves the map as it was.
                    if (skuDetailsList.isNullOrEmpty()) {
                        Log.e(
                            TAG,
                            "querySkuDetailsAsync for $skuType: SkuDetails list empty. " +
                                    "Check to see if the SKUs you requested are correctly published " +
                                    "in the Google Play Console."
                        )
                    } else {
                        // Keyed by sku, so a later result for the same sku replaces the earlier
                        // one; INAPP and SUBS details share this map.
                        skuDetailsMap.putAll(skuDetailsList.associateBy { it.sku })
                    }
                }

                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                BillingClient.BillingResponseCode.ERROR -> {
                    Log.e(
                        TAG,
                        "querySkuDetailsAsync for $skuType: $responseCode $debugMessage"
                    )
                }

                // Logged at info level because a user cancel is not treated as an error.
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    Log.i(TAG, "querySkuDetailsAsync for $skuType: $responseCode $debugMessage")
                }
                // These codes are not expected for a details query, so they are logged with wtf.
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> Log.wtf(
                    TAG,
                    "querySkuDetailsAsync for $skuType: $responseCode $debugMessage"
                )
            }
        }
    }

    /**
     * Check whether the user has enough support on this device.
     */
    private fun isSubscriptionSupported(): Boolean {
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> succeeded = true
            // A disconnect starts a reconnect but still returns false, so that query skips
            // subscriptions.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            else -> Log.w(
                TAG, "isSubscriptionSupported() error: " +
                        billingResult.debugMessage
            )
        }
        return succeeded
    }

    /**
     * Query BillingClient to create a connection to Play Billing.
     * Returns true when a connection attempt was started.
     */
    private fun connectToPlayBillingService():Boolean {
        Log.d(TAG, "connectToPlayBillingService")
        // Starts a connection only when the client is not ready and returns whether one was
        // started.
        return if (!billingClient.isReady){
            billingClient.startConnection(this)
            true
        } else false


    }

    companion object Companion {
        private const val TAG = "BillingLifecycle"

        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null
        /**
         * These ids must match the sku strings in launchBillingFlow for its analytics events to
         * fire.
         */
        private val inAppSkus = listOf("onetime")
        private val subsSkus =
            listOf("sub.monthly", "sub.yearly.trial")

        fun getInstance(app: Application): BillingClientLifecycle {
            // Volatile read first, then a synchronized recheck, so only one instance is ever
            // created; the app argument is ignored once INSTANCE is set.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingClientLifecycle(app).also { INSTANCE = it }
            }
        }
    }

    init {

        // The initial hasPurchases value comes from the persisted premium flag, so observers see a
        // state before Play answers; PreferencesManager must be initialized before the first
        // getInstance call, or !! throws.
        val preferences = PreferencesManager.getInstance()!!
        hasPurchases = MutableLiveData(
            preferences.isPremium()
        )
        isLoading = MutableLiveData(false)


    }
}
