/*
 * Connects the app to Google Play Billing and publishes whether the user holds any completed
 * purchase. The lifecycle callbacks build the client on create and close it on destroy. Once setup
 * succeeds, product details are cached and existing purchases are queried. Every purchase list,
 * whether from a query or from the purchase listener, goes through handlePurchases, which
 * acknowledges new purchases and posts the premium flag to premiumLiveData. Lost connections are
 * retried on the main thread with growing delays, and purchase flows log analytics events.
 */
package app.billing

import app.support.SettingsStore

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchasesAsync

import solmenia.app.tvremote.application.RemoteApplication

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Built only through getInstance, so one instance is shared; it acts as both the purchase listener
 * and the connection listener for its own client.
 */
class BillingManager private constructor(@JvmField val application: Application) :
    DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Starts from the premium flag saved in SettingsStore and is replaced by the result of each
     * handlePurchases run.
     */
    @JvmField
    val premiumLiveData: MutableLiveData<Boolean>

    @JvmField
    val loadingLiveData: MutableLiveData<Boolean>

    /**
     * Product details keyed by product ID; filled only by successful detail queries, with later
     * results replacing earlier ones for the same ID.
     */
    @JvmField
    val productDetailsMap = LinkedHashMap<String, ProductDetails>()

    lateinit var billingClient: BillingClient

    /**
     * True after a setup callback reports any code other than OK; cleared when a new client is
     * built.
     */
    @JvmField
    var setupFailed = false

    /**
     * Counts reconnects already fired; it is raised inside the delayed task, not when the task is
     * scheduled.
     */
    @JvmField
    var retryCount = 0L

    init {
        // The double-bang throws if SettingsStore returns no instance, so that store must be ready
        // before the first getInstance call.
        val settings = SettingsStore.getInstance()!!
        premiumLiveData = MutableLiveData(settings.isPremium())
        loadingLiveData = MutableLiveData(false)
    }

    private fun queryProductDetails(productType: String, productIds: List<String>) {
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        for (productId in productIds) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            )
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        // Response code 0 is OK; on any other code the cached map is left as it was.
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            if (billingResult.responseCode == 0) {
                for (productDetails in productDetailsList) {
                    productDetailsMap[productDetails.productId] = productDetails
                }
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            // The detail queries are themselves asynchronous, so this coroutine only starts them;
            // queryPurchases then restores purchases made before this session.
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                queryProductDetails("inapp", oneTimeProductIds)
                queryProductDetails("subs", subscriptionProductIds)
                queryPurchases(false)
            }
            return
        }
        setupFailed = true
    }

    override fun onBillingServiceDisconnected() {
        // Reconnect with a delay that grows by one minute per attempt
        if (retryCount < 15L) {
            // Example: the first disconnect waits (5 + 0) minutes, 300000 ms; after that attempt
            // raises the count to 1, the next disconnect waits 6 minutes. Once the count reaches
            // 15, no further attempt is scheduled.
            Handler(Looper.getMainLooper()).postDelayed({
                retryCount++
                tryReconnect()
            }, (5 + retryCount) * 60 * 1000)
        }
    }

    /**
     * Returns true only when the client was not ready and a new connection was started; a ready
     * client, or any exception such as an unset client, gives false.
     */
    fun tryReconnect(): Boolean {
        try {
            if (!billingClient.isReady) {
                billingClient.startConnection(this)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun initBillingClient() {
        setupFailed = false
        // Registers this object for purchase updates and allows pending one-time purchases; other
        // members read billingClient, so this has to run first, which onCreate does.
        billingClient = BillingClient.newBuilder(application.applicationContext)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            billingClient.startConnection(this@BillingManager)
        }
    }

    fun launchPurchaseFlow(activity: Activity, productDetails: ProductDetails) {
        val productDetailsParamsList = if (productDetails.productType == "subs") {
            // Subscriptions need an offer token, and the first offer is used; with none, the
            // method returns without launching or logging.
            val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken
                ?: return
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            )
        } else {
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            )
        }
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)

        // A successful launch is logged only for the plans listed below; other IDs, such as
        // sub.weekly.trial or sub.yearly, log nothing.
        if (billingResult.responseCode == 0) {
            when (productDetails.productId) {
                "sub.monthly", "sub.monthly1", "sub.monthly2", "sub.monthly3" ->
                    logEvent("zz_launch_billing_monthly")
                "onetime" ->
                    logEvent("zz_launch_billing_onetime")
                "sub.yearly.trial", "sub.yearly.trial1", "sub.yearly.trial2", "sub.yearly.trial3" ->
                    logEvent("zz_launch_billing_yearly_trial")
                else -> return
            }
            return
        }
        // Any non-OK launch result logs one failure event, whatever the product.
        logEvent("zz_launch_billing_failed")
    }

    // Event names are cut to 40 characters
    private fun logEvent(eventName: String) {
        val bundle = Bundle()
        // For example, zz_launch_billing_yearly_trial has 30 characters and passes unchanged.
        val name = eventName.substring(0, min(40, eventName.length))
        RemoteApplication.instance.firebaseAnalytics.logEvent(name, bundle)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Code -1 means the service disconnected, 0 means OK with new purchases, and 7 means the
        // item is already owned, which triggers a fresh query instead of using the callback list.
        when (billingResult.responseCode) {
            -1 -> tryReconnect()
            0 -> if (purchases != null) {
                handlePurchases(purchases.toSet(), false)
            }
            7 -> queryPurchases(false)
        }
    }

    fun handlePurchases(purchases: Set<Purchase>, reBilling: Boolean) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // Premium becomes true if any purchase is in the PURCHASED state; an empty set, such
            // as when both queries fail, posts false. Pending purchases are neither counted nor
            // acknowledged.
            var premium = false
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    premium = true
                    // Play refunds purchases that stay unacknowledged too long, so each completed
                    // one is acknowledged here.
                    if (!purchase.isAcknowledged) {
                        val params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        billingClient.acknowledgePurchase(params)
                    }
                }
            }
            // postValue is used because this runs on an IO thread.
            premiumLiveData.postValue(premium)
        }
    }

    fun queryPurchases(reBilling: Boolean) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            val purchases = HashSet<Purchase>()
            // The two types are queried one after the other with the suspending call; a type whose
            // query fails adds nothing.
            for (productType in listOf("inapp", "subs")) {
                val params = QueryPurchasesParams.newBuilder()
                    .setProductType(productType)
                    .build()
                val result = billingClient.queryPurchasesAsync(params)
                if (result.billingResult.responseCode == 0) {
                    purchases.addAll(result.purchasesList)
                }
            }
            handlePurchases(purchases, reBilling)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        initBillingClient()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    companion object {
        @Volatile
        @JvmField
        var instance: BillingManager? = null

        @JvmField
        val oneTimeProductIds: List<String> = listOf("onetime")

        /**
         * These IDs, together with oneTimeProductIds, are the only products whose details are
         * queried after setup.
         */
        @JvmField
        val subscriptionProductIds: List<String> = listOf(
            "sub.weekly.trial", "sub.monthly", "sub.monthly1", "sub.monthly2",
            "sub.monthly3", "sub.yearly", "sub.yearly.trial", "sub.yearly.trial1", "sub.yearly.trial2",
            "sub.yearly.trial3"
        )

        /**
         * Double-checked locking on the volatile field keeps one instance; the application passed
         * on later calls is ignored.
         */
        fun getInstance(application: Application): BillingManager =
            instance ?: synchronized(this) {
                instance ?: BillingManager(application).also { instance = it }
            }
    }
}
