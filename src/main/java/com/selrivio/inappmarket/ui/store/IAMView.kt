/*
 * A base Android view for in-app market screens that runs one gems purchase or one redeem at a
 * time, using two state fields, and keeps a gems counter in the header. initiateRedeem redeems
 * directly when the cached gems cover the price. Otherwise, for WATCH_AD it starts a purchase of
 * the watch-ad product through initiatePurchase, and that purchase's success calls initiateRedeem
 * again. Every completion handler acts only while its state field still holds the expected value,
 * so cancelCurrentRequest makes late results get ignored. animateGems compares the cached count
 * with the SDK's count, plays the Lottie collect animation on a gain and then counts the header
 * text toward the new value. onCreateView and onCloseView must be called with the same screen
 * name, and callback must be set before onCloseView runs.
 */
package com.selrivio.inappmarket.ui.store

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import com.selrivio.inappmarket.data.entity.IAMGemsPurchaseRequest
import com.selrivio.inappmarket.data.entity.IAMGemsRedeemRequest
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMPurchaseRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRedeemRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMGemsPurchaseService
import com.selrivio.inappmarket.data.service.IAMGemsRedeemService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamStoreHeaderViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.store.custom.IAMBackHandleView
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.utils.GameToast
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlin.math.abs

/**
 * Base class for the in-app market views. Holds the gems header and collect animation and
 * handles the purchase and redeem requests started from the view.
 */

public abstract class IAMView: IAMBackHandleView, IAMDataRefreshCallback {

    /**
     * The caller of initiatePurchase receives these. They fire only after animateGems has
     * finished, and only when the request was still IN_PROCESS and the view was active.
     */
    interface IAMPurchaseRequestViewCallback {
        fun onPurchaseSuccess()
        fun onPurchaseFailure(error: IAMTransactionRequestError)
    }

    /**
     * In the shown code, onRedeemSuccess fires right after animateGems starts and does not wait
     * for it to end. onRedeemFailure is called only from the not-enough-gems branch for currencies
     * other than WATCH_AD.
     */
    interface IAMRedeemRequestViewCallback {
        fun onRedeemSuccess()
        fun onRedeemFailure(error: IAMTransactionRequestError)
    }

    /**
     * initiatePurchase starts only from NONE, and both of its result handlers set the state back
     * to NONE.
     */
    enum class PurchaseRequestState { NONE, IN_PROCESS, FAILED, SUCCESS }
    /**
     * WATCH_AD_IN_PROCESS means an ad purchase is running on behalf of a pending redeem.
     * initiateRedeem accepts a call from this state so that it can retry once the ad is done.
     */
    enum class RedeemRequestState { NONE, IN_PROCESS, GEMS_PURCHASE_IN_PROCESS, WATCH_AD_IN_PROCESS }

    /**
     * This must be assigned before onCloseView or showRewardAd reaches it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var callback: IAMStoreViewCallback
    val theme: SDKTheme
    /**
     * This is the count the header currently shows. animateGems compares it with the SDK value to
     * pick an animation, and it is refreshed in init, initiateRedeem and animateGems.
     */
    var availableGems: Long = 0L

    /**
     * This stays null when attachGemsCollectAnimView was not called, the API level is below 26,
     * inflation threw, or Lottie reported a failure. animateGems then shows a toast instead.
     */
    private var gemsCollectView: LottieAnimationView? = null
    /**
     * This is set by loadHeaderView. While it is null, the counter updates in
     * animateGemsCount(from, to) are skipped.
     */
    private var headerViewBinding: IamStoreHeaderViewBinding? = null
    // If a purchase or redeem request is already in progress, we won't start another

    // Product of the request currently in progress
    internal var requestedProduct: IAMProduct? = null
    internal var redeemRequestState: RedeemRequestState = RedeemRequestState.NONE
    internal var purchaseRequestState: PurchaseRequestState = PurchaseRequestState.NONE

    // Methods implemented by the concrete views
    abstract fun showLoaderView()
    abstract  fun hideLoaderView()
    /**
     * Every completion handler checks this before touching the UI, so a view that is closed or
     * hidden drops its results.
     */
    internal abstract  fun isViewActive(): Boolean
    abstract fun reloadView()

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context) : this(context, null)

    /**
     * Both constructors pass through this block. theme is a val, so this is its single assignment,
     * and availableGems is seeded here for the header.
     */
    init {
       SelriVioSDK.getInstance().serverTime(null)
       theme = SelriVioSDK.getInstance().sdkTheme()
       availableGems = SelriVioSDK.getInstance().getAvailableGems()
    }

    /**
     * The registration key is the prefix plus the screen name, for example "Store" becomes
     * "IAM_Store". onCloseView must receive the same name to remove it.
     */
    internal fun onCreateView(screenName: String) {
        SelriVioSDK.getInstance().registerIAMDataRefreshCallback("$IAM_VIEW_PREFIX$screenName",this)
    }

    /**
     * The data-refresh callback is unregistered before the store is told to close.
     */
    internal fun onCloseView(screenName: String) {
        SelriVioSDK.getInstance().unregisterIAMDataRefreshCallback("$IAM_VIEW_PREFIX$screenName")
        callback.iamClose()
    }

    /**
     * Resetting both states lets a new request start at once. Any result that arrives later fails
     * the state checks in the handlers and is dropped.
     */
    fun cancelCurrentRequest() {
        redeemRequestState = RedeemRequestState.NONE
        purchaseRequestState = PurchaseRequestState.NONE
        requestedProduct = null
    }

    /**
     * The call returns silently while a purchase is not NONE. requestingActivity casts the view's
     * context, so the view needs an Activity context.
     */
    fun initiatePurchase(product: IAMProduct, source: String, requestCallback: IAMPurchaseRequestViewCallback) {
        if (purchaseRequestState != PurchaseRequestState.NONE) return
        requestedProduct = product
        purchaseRequestState = PurchaseRequestState.IN_PROCESS
        val purchaseRequest = IAMGemsPurchaseRequest(product, source)
        IAMGemsPurchaseService.initiatePurchase(purchaseRequest, object: IAMPurchaseRequestCallback {
            override fun requestingActivity(): Activity {
                return context as Activity
            }

            override fun isActiveRequest(): Boolean {
                return isViewActive()
            }

            // animateGems runs before onPurchaseFailure so that the header reflects any gem change
            // made before the failure.
            override fun onPurchaseRequestFailed(error: IAMTransactionRequestError) {
                if (purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
                    purchaseRequestState = PurchaseRequestState.NONE
                    if (isViewActive()) {
                        animateGems(callback = object : IAMCallback {
                            override fun call() {
                                requestCallback.onPurchaseFailure(error)
                            }
                        })
                    }
                }
            }

            override fun onPurchaseRequestFinished() {
                if (purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
                    purchaseRequestState = PurchaseRequestState.NONE
                    if (isViewActive()) {
                        animateGems(callback = object : IAMCallback {
                            override fun call() {
                                requestCallback.onPurchaseSuccess()
                            }
                        })
                    }
                }
            }

            // The reward ad is shown by the store callback, not by this view.
            override fun showRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                callback.iamShowRewardAd(rewardAdCallback)
            }
        })
    }

    /**
     * The call is accepted from NONE, or from WATCH_AD_IN_PROCESS when an ad purchase succeeds and
     * calls back in here.
     */
    fun initiateRedeem(product: IAMProduct, currency: IAMCurrency, source: String, requestViewCallback: IAMRedeemRequestViewCallback) {
        if (redeemRequestState != RedeemRequestState.NONE
            && redeemRequestState != RedeemRequestState.WATCH_AD_IN_PROCESS) return
        requestedProduct = product
        // The cache is refreshed from the SDK so the price check uses the current balance.
        availableGems = SelriVioSDK.getInstance().getAvailableGems()

        // Back from a watched ad but the gems are still not enough
        val availableGemsCache: Long = availableGems
        // This is the retry after an ad. For example, with a price of 50 and 30 gems after the ad,
        // the state returns to NONE and the view reloads, with no failure callback.
        if (redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS && availableGemsCache < product.price) {
            redeemRequestState = RedeemRequestState.NONE
            if (isViewActive()) {
                animateGems(callback = object: IAMCallback {
                override fun call() {
                    reloadView()
                    hideLoaderView()
                }
            })
            }
            return
        }

        // The state is set before branching so that a second call during the request is rejected.
        redeemRequestState = RedeemRequestState.IN_PROCESS
        // If the available gems are sufficient, initiate gems redeem request
        if (availableGemsCache >= product.price) {
            val redeemGemsRequest = IAMGemsRedeemRequest(product, source)
            IAMGemsRedeemService.initiateRedeem(redeemGemsRequest, object: IAMRedeemRequestCallback {
                override fun requestingActivity(): Activity {
                    return context as Activity
                }

                // Only PRODUCT_ALREADY_PURCHASED refreshes the gems and reloads the view. The
                // loader is hidden whenever the view is active, and requestViewCallback is not
                // told of the failure.
                override fun onRedeemRequestFailed(error: IAMTransactionRequestError) {
                    if (redeemRequestState == RedeemRequestState.IN_PROCESS) {
                        redeemRequestState = RedeemRequestState.NONE
                        if (isViewActive()) {
                            // Product is already owned: refresh the gems and reload the view
                            if (error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                                animateGems()
                                reloadView()
                            }
                            hideLoaderView()
                        }
                    }
                }

                // Unlike the purchase path, this also requires the redeem to still be IN_PROCESS,
                // so a cancelled redeem reports itself as inactive.
                override fun isActiveRequest(): Boolean {
                    return isViewActive() && redeemRequestState == RedeemRequestState.IN_PROCESS
                }

                // animateGems gets no callback here, so onRedeemSuccess and hideLoaderView run
                // without waiting for the animation.
                override fun onRedeemRequestFinished() {
                    if (redeemRequestState == RedeemRequestState.IN_PROCESS) {
                        redeemRequestState = RedeemRequestState.NONE
                        if (isViewActive()) {
                            animateGems()
                            requestViewCallback.onRedeemSuccess()
                            hideLoaderView()
                        }
                    }
                }
            })
        } else {
            when (currency) {
                IAMCurrency.WATCH_AD -> {
                    // When there is no watch-ad product, the redeem ends quietly: the state resets
                    // and the loader hides, with no failure callback.
                    val watchAdProduct = IAMHelperService.watchAdProduct()
                    if (watchAdProduct != null) {
                        // The state is set before the purchase starts so that the handlers below
                        // can tell whether the redeem was cancelled meanwhile.
                        redeemRequestState = RedeemRequestState.WATCH_AD_IN_PROCESS
                        initiatePurchase(watchAdProduct, source, object: IAMPurchaseRequestViewCallback {
                            override fun onPurchaseSuccess() {
                                // If the view is inactive or the redeem was cancelled, the retry
                                // is skipped.
                                if (!isViewActive() || redeemRequestState != RedeemRequestState.WATCH_AD_IN_PROCESS) return
                                // Retry the redeem with the gems earned from the ad
                                initiateRedeem(product, currency, source, requestViewCallback)
                            }

                            override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                                if (redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS) {
                                    redeemRequestState = RedeemRequestState.NONE
                                    hideLoaderView()
                                }
                            }
                        })
                    } else {
                        redeemRequestState = RedeemRequestState.NONE
                        hideLoaderView()
                    }
                }
                else -> {
                    // For any other currency, the shortfall is logged to analytics, a warning
                    // toast is shown, and INSUFFICIENT_GEMS is reported.
                    redeemRequestState = RedeemRequestState.NONE
                    IAMGoogleAnalytics.sendCustomEvent("IAM_StoreInventoryItem_NotEnoughGems", "IAM_StoreInventoryItem", "IAM_StoreInventoryItem_NotEnoughGems_${product.productId}", "IAM_StoreInventoryItem_NotEnoughGems_$source")
                    GameToast.show(context as Activity, null, GameToast.Type.WARNING, resources.getString(R.string.insufficient_gems), null, false, null)
                    hideLoaderView()
                    requestViewCallback.onRedeemFailure(IAMTransactionRequestError.INSUFFICIENT_GEMS)
                }
            }
        }
    }

    // Inflates the gems collect animation into the given root view
    fun attachGemsCollectAnimView(rootView: ViewGroup) {
        // On API levels below 26, gemsCollectView stays null and animateGems falls back to a
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // With attachToRoot set to true, inflate returns rootView, so the view is looked
                // up inside the root.
                gemsCollectView = LayoutInflater.from(context).inflate(R.layout.iam_gems_collect_view, rootView, true).findViewById(R.id.gemsCollectView)
                // A Lottie parse failure clears the reference, so later gains show the toast
                // instead of the animation.
                gemsCollectView?.setFailureListener { e ->
                    IAMLoggingHelper.logException("IAMStoreView", Exception("Lottie parse failed: ${e.message}"))
                    gemsCollectView = null
                }
            } catch (o: OutOfMemoryError) {
                IAMLoggingHelper.logException("IAMStoreView", Exception(o.message))
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMStoreView", e)
            }
        }
    }

    // Method for loading the header view
    fun loadHeaderView(binding: IamStoreHeaderViewBinding) {
        headerViewBinding = binding
        binding.tvStoreHeaderGemsCount.setTypeface(theme.fontTypeface)
        binding.tvStoreHeaderGemsCount.text = IAMUIUtils.getFormattedNumber(availableGems).toString()
        when (this) {
            is IAMStoreView -> {
                binding.storeHeaderViewBG.background = this.resources.getDrawable(R.drawable.store_header)
            }
        }
    }

    /**
     * For example, with a cache of 120: an SDK value of 150 plays the collect animation, then
     * counts 120 to 150. A value of 90 counts down with no animation. A value of 120 only runs the
     * callback. A gain with doGemsCollectAnim false counts up without the animation.
     */
    fun animateGems(doGemsCollectAnim: Boolean = true, callback: IAMCallback? = null) {
        val availableGemsCache: Long = SelriVioSDK.getInstance().getAvailableGems()
        if (availableGemsCache != availableGems) {
            val prevGems = availableGems
            if (availableGemsCache > availableGems && doGemsCollectAnim) {
                availableGems = availableGemsCache
                if (gemsCollectView != null) {
                    gemsCollectView?.visibility = View.VISIBLE;
                    // The listener removes itself on end, so repeated calls do not stack listeners
                    // or run the callback more than once.
                    gemsCollectView?.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animtion: Animator) {}
                        override fun onAnimationCancel(animtion: Animator) {}
                        override fun onAnimationStart(animtion: Animator) {}
                        override fun onAnimationEnd(animtion: Animator) {
                            gemsCollectView?.removeAnimatorListener(this)
                            gemsCollectView?.visibility = View.INVISIBLE;
                            callback?.call()
                            animateGemsCount(prevGems, availableGems)
                        }
                    })
                    gemsCollectView?.visibility = View.VISIBLE;
                    try {
                        gemsCollectView?.playAnimation()
                    } catch (e: Exception) {
                        SDKLoggingHelper.logException(IAMView::class.java.simpleName, e)
                        gemsCollectView?.visibility = View.INVISIBLE;
                        callback?.call()
                        animateGemsCount(prevGems, availableGems)
                    }
                } else { // No animation view (old device or it failed to load)
                    GameToast.show(context as Activity, null, GameToast.Type.SUCCESS, resources.getString(R.string.gems_collected), null, false, null)
                    callback?.call()
                    animateGemsCount(prevGems, availableGems)
                }
            } else {
                availableGems = availableGemsCache
                callback?.call()
                animateGemsCount(prevGems, availableGems)
            }
        } else {
            callback?.call()
        }
    }

    /**
     * Without a header binding, the count update is skipped.
     */
    private fun animateGemsCount(from: Long, to: Long) {
        headerViewBinding?.tvStoreHeaderGemsCount?.let {
            animateGemsCount(from, to, it)
        }
    }

    /**
     * The animator runs from 0 to to minus from and adds from, so a drop also animates, for
     * example 120 to 90 runs from 0 to -30. Below 10000 the text is plain digits; at 10000 or more
     * the formatted value is set at once.
     */
    internal fun animateGemsCount(from: Long, to: Long, tvGems: TextView, callback: IAMCallback? = null) {
        if (to < 10000L) {
            ValueAnimator.ofInt(0, (to - from).toInt()).apply {
                addUpdateListener {
                    tvGems.text = "${from + (it.animatedValue as Int)}"
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animtion: Animator) {}
                    override fun onAnimationCancel(animtion: Animator) {}
                    override fun onAnimationStart(animtion: Animator) {}
                    override fun onAnimationEnd(animtion: Animator) {
                        tvGems.text = "$to"
                        callback?.call()
                    }
                })
                val diff = abs(to - from)
                // For example, a difference under 20 takes 300 ms, a difference of 500 takes 800
                // ms, and anything over 1200 takes 1500 ms, which matches 300 plus 1200 at the
                // boundary.
                duration = if (diff < 20) 300L else if (diff <= 1200) 300L + diff else 1500L
                start()
            }
        } else {
            tvGems.text = IAMUIUtils.getFormattedNumber(to).toString()
            callback?.call()
        }
    }

    /**
     * This is the prefix for the data-refresh keys built in onCreateView and onCloseView.
     */
    companion object {
        internal const val IAM_VIEW_PREFIX = "IAM_"
    }
}
