/*
 * Builds and drives a scrollable in-app store popup, made of a tab strip and a stack of inventory
 * sections: a gems grid, an optional remove-ads card, and one grid per client-specific product
 * type. The companion method inflates the view, calls onCreateView, and then adds it to the root;
 * a posted call to populateProducts then builds the content. populateProducts clears and rebuilds
 * every section, keeping productTabOrdering, productTabs and productStores in step so that tabs
 * and sections map one to one. Tab clicks scroll to a section, and a scroll listener marks the tab
 * of the section in view. Purchase, redeem and popup callbacks end in animateGems, reloadView or
 * showNetworkActionPopupView.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.service.IAMGoogleService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamProductTabViewBinding
import com.selrivio.inappmarket.databinding.IamStoreInventoryViewBinding
import com.selrivio.inappmarket.databinding.IamStoreRemoveAdsViewBinding
import com.selrivio.inappmarket.databinding.IamStoreViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkActionPopupView
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.store.adapter.InventoryGemProductAdapter
import com.selrivio.inappmarket.ui.store.adapter.InventoryProductAdapter
import com.selrivio.inappmarket.utils.IAMConstants
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

/**
 * Store view to display IAM products
 */
class IAMStoreView(context: Context, attributeSet: AttributeSet?) : IAMView(context, attributeSet) {
    /**
     * Holds the screen name shared by analytics and close calls, and the entry point that puts the
     * store on screen.
     */
    companion object {

        /**
         * Passed to super.onCreateView, to onCloseView and to the analytics tracker, so every one
         * of these calls uses the same screen identifier.
         */
        const val SCREEN_NAME = "IAMStoreView"

        /**
         * Display IAM store view on the provided activity/parent
         */
        fun showInAppMarketView(activity: Activity,
                                rootView: ViewGroup, callback: IAMStoreViewCallback,
                                defaultProduct: IAMProductType, source: String,
                                selectedGemsProduct: IAMProduct? = null) {
            // The view is inflated with attachToRoot false so that onCreateView can bind and set
            // it up before PopupViewUtils adds it to rootView.
            val storeView: IAMStoreView = LayoutInflater.from(activity)
                    .inflate(R.layout.iam_store_view, rootView, false) as IAMStoreView
            // Must run before showPopupView, because it sets the lateinit activity, source and
            // binding that the posted populate step and later callbacks read.
            storeView.onCreateView(activity, callback, defaultProduct, source, selectedGemsProduct)

            PopupViewUtils.showPopupView(rootView, storeView)

            // Asks the host to start loading a reward ad as soon as the store opens, so that
            // watch-ad gem products can play one without a further load step.
            callback.iamLoadRewardAd()

            // The last label embeds the caller-supplied source, so each entry point is counted
            // separately.
            IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_StoreView_Shown", SCREEN_NAME, "IAM_PopupShown",
                    "IAM_StoreView_Shown_$source"
            )
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
        }
    }

    /**
     * Member variables
     */
    private lateinit var activity: Activity

    /**
     * Computed once at construction from the device resolution; both the gems adapter and the
     * remove-ads image loader use this folder for remote product images.
     */
    private val imageRemoteFolder = IAMConstants.iamProductImageFolderPath(
            IAMUIUtils.deviceResolution(context)
    )

    private val inflater = LayoutInflater.from(context)

    /**
     * Stays UNKNOWN_PRODUCT until the first selectTab call. It survives rebuilds in
     * populateProducts, so a reload re-selects the tab the user was on.
     */
    private var selectedProductTab = IAMProductType.UNKNOWN_PRODUCT

    /**
     * Tab types in the order they were added, which matches the vertical order of their sections
     * in llStoreInventory. The scroll listener depends on this order to find the deepest section
     * that has reached the marker.
     */
    private var productTabOrdering: ArrayList<IAMProductType> = arrayListOf()

    /**
     * Every type added to productTabOrdering also gets an entry here and in productStores, so the
     * non-null assertions in selectTab and in the scroll listener find a binding for any listed
     * tab.
     */
    private var productTabs: HashMap<IAMProductType, IamProductTabViewBinding> = hashMapOf()

    private var productStores: HashMap<IAMProductType, IamStoreInventoryViewBinding> = hashMapOf()

    private lateinit var storeViewBinding: IamStoreViewBinding

    /**
     * Records whether scrollChangedListener is currently registered, so that populateProducts and
     * onAttachedToWindow never add it twice.
     */
    private var isScrollListenerAttached = false

    /**
     * Kept so that onDetachedFromWindow can unregister the same listener instance and
     * onAttachedToWindow can register it again.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    private lateinit var source: String

    /**
     * The tab to open on first build when no tab has been selected yet; it is only used if
     * populateProducts actually created a tab of this type.
     */
    private var defaultProduct = IAMProductType.GEMS

    /**
     * Member functions
     */
    private fun addInventoryProductTabView(productType: IAMProductType) {
        // Creates one tab for a product type and records it. Callers must add the matching section
        // to productStores in the same pass.
        val productTabViewBinding = IamProductTabViewBinding.inflate(inflater)

        // Width 0 with weight 1 makes all tabs in tlProductTabs share the strip width equally; for
        // example, three tabs each get one third.
        val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F)

        layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.padding_3)
        layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.padding_3)

        storeViewBinding.tlProductTabs.addView(productTabViewBinding.root, layoutParams)

        // Starts in the disabled look; selectTab switches it to the active background later.
        productTabViewBinding.tvProductTab.text = productType.storeHeading(context)
        productTabViewBinding.tvProductTab.typeface = theme.fontTypeface
        productTabViewBinding.tvProductTab.background =
                resources.getDrawable(productType.productTabDisabled())

        productTabs[productType] = productTabViewBinding
        // The append order here sets the tab order that the scroll listener walks through.
        productTabOrdering.add(productType)

        // A click passes onSelect true, so selectTab also scrolls the store to this section.
        productTabViewBinding.tvProductTab.setOnClickListener {
            selectTab(productType, true)
        }
    }

    /**
     * Adds the gems tab and a grid of gem products whose purchase clicks go through
     * initiatePurchase.
     */
    private fun populateGemsProductView(gemsProducts: List<IAMProduct>) {
        addInventoryProductTabView(IAMProductType.GEMS)

        // REWARDS-currency gems are excluded. The rest are ordered by currency sortingOrder first
        // and then by price; for example, two products in the same currency priced 5 and 2 show
        // the 2 first, and any product whose currency sorts earlier comes before both.
        val products = gemsProducts.filter {
            it.currency() != IAMCurrency.REWARDS
        }.sortedWith(compareBy(
                { it.currency().sortingOrder() },
                {
                    it.price
                }))

        // Sections are appended to llStoreInventory in call order, so this section's vertical
        // position depends on where GEMS appears in the client's supported type list.
        val productStoreViewBinding = IamStoreInventoryViewBinding.inflate(inflater)
        storeViewBinding.llStoreInventory.addView(productStoreViewBinding.root)

        productStoreViewBinding.tvInventoryHeading.background =
                resources.getDrawable(IAMProductType.GEMS.productHeaderBG())
        productStores[IAMProductType.GEMS] = productStoreViewBinding

        productStoreViewBinding.tvInventoryHeading.typeface = theme.fontTypeface
        productStoreViewBinding.tvInventoryHeading.text = IAMProductType.GEMS.storeHeading(context)

        // A screenOrientation value of 0 gives 5 columns and any other value gives 3; for example,
        // 12 products fill 3 rows of 5 or 4 rows of 3.
        productStoreViewBinding.rvInventoryItems.layoutManager =
                if (SelriVioSDK.getInstance().client.screenOrientation() == 0) {
                    GridLayoutManager(context, 5)
                } else {
                    GridLayoutManager(context, 3)
                }
        productStoreViewBinding.rvInventoryItems.setHasFixedSize(true)
        productStoreViewBinding.rvInventoryItems.adapter = InventoryGemProductAdapter(theme,
                products, imageRemoteFolder, context, object :
                InventoryGemProductAdapter.PurchaseClickCallback {
            // Checks are ordered: no network shows the popup and stops; a real-money product for a
            // user who is not permanent is handed to callback.notPermanentUser; only then does the
            // loader appear and the purchase start.
            override fun purchase(product: IAMProduct) {

                if (!NetworkManager.isConnected()) {
                    showNetworkActionPopupView()
                    return
                }

                if (product.currency() == IAMCurrency.REAL_MONEY &&
                        !SelriVioSDK.getInstance().isPermanentUser) {
                    callback.notPermanentUser(product)
                    return
                }

                showLoaderView()

                // Watch-ad clicks and paid clicks are logged under different events; the paid
                // event carries the product id.
                if (product.currency() == IAMCurrency.WATCH_AD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_StoreWatchAd_Click", "IAM_StoreWatchAd", "IAM_Click", "IAM_StoreWatchAd_Click_$source"
                    )
                } else {
                    IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_Gems_PurchaseClick", "IAM_Gems", "IAM_Gems_PurchaseClick_${product.productId}", "IAM_Gems_PurchaseClick_$source"
                    )

                }
                // The purchase source is prefixed with "store_" so it can be told apart from the
                // raw source used elsewhere.
                initiatePurchase(product, "store_$source", object : IAMPurchaseRequestViewCallback {

                    // The view may have been closed while the purchase was pending; isViewActive
                    // drops the result in that case instead of touching a detached layout.
                    override fun onPurchaseSuccess() {
                        if (!isViewActive()) {
                            return
                        }

                        hideLoaderView()

                        animateGems()
                    }

                    override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                        if (!isViewActive()) {
                            return
                        }

                        hideLoaderView()

                        // An already-purchased error means the user owns the product, so the gems
                        // animation runs just as it does on success; other errors only hide the
                        // loader.
                        if (error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                            animateGems()
                        }
                    }
                })
            }
        })
    }

    /**
     * Adds a tab and a grid for one client-specific product type. Each item supports buying and a
     * detail popup, and closing either popup refreshes this adapter's list.
     */
    private fun populateInventoryProductView(productType: IAMProductType,
                                             userProducts: List<IAMUserProduct>) {
        addInventoryProductTabView(productType)

        val productStoreViewBinding = IamStoreInventoryViewBinding.inflate(inflater)
        storeViewBinding.llStoreInventory.addView(productStoreViewBinding.root)

        productStoreViewBinding.tvInventoryHeading.background = resources.getDrawable(productType
                .productHeaderBG())
        productStores[productType] = productStoreViewBinding

        productStoreViewBinding.tvInventoryHeading.typeface = theme.fontTypeface
        productStoreViewBinding.tvInventoryHeading.text = productType.storeHeading(context)

        productStoreViewBinding.rvInventoryItems.layoutManager =
                if (SelriVioSDK.getInstance().client.screenOrientation() == 0) {
                    GridLayoutManager(context, 5)
                } else {
                    GridLayoutManager(context, 3)
                }
        productStoreViewBinding.rvInventoryItems.setHasFixedSize(true)
        // Kept in a local so that each popup's iamClose can later push a fresh product list into
        // this same adapter.
        val adapter = InventoryProductAdapter(theme,
                userProducts, context)
        adapter.callback = object :
                InventoryProductAdapter.PurchaseClickCallback {

            // Logged before the network check, so clicks made while offline are still counted.
            override fun purchase(product: IAMUserProduct, currency: IAMCurrency) {

                IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_StoreInventoryItem_Click", "IAM_StoreInventoryItem_c${currency.id()}", "IAM_StoreInventoryItem_Click_${product.productId}",
                        "IAM_StoreInventoryItem_Click_$source"
                )

                if (!NetworkManager.isConnected()) {
                    showNetworkActionPopupView()
                    return
                }

                // If the item's price is at or below availableGems, an activation popup opens in
                // storePopupView. Otherwise initiateRedeem is called with the loader showing. For
                // example, with a price of 50, a balance of 50 opens the popup and a balance of 40
                // goes to redeem.
                if (product.product.price <= availableGems) {
                    //activate the product by showing product activation view
                    if (SelriVioSDK.getInstance().client.showFullScreenProductPopup() && product.productType == IAMProductType.BOARD) {
                        // The full-screen V2 popup is used only when the client enables it and the
                        // product type is BOARD; all other cases use IAMInventoryProductPopupView.
                        IAMInventoryProductPopupViewV2.checkAndShowInventoryProductPopupView(product,
                                context as Activity, storeViewBinding.storePopupView,
                                object : IAMStoreViewCallback {
                                    // Hides the popup and, once it is gone, reloads this type's
                                    // active or purchased products into the adapter, then runs
                                    // animateGems(false).
                                    override fun iamClose() {
                                        PopupViewUtils
                                                .hidePopupView(storeViewBinding.storePopupView) {
                                                    // Reload the user product list
                                                    adapter.updateUserProductList(
                                                            SelriVioSDK.getInstance().getClientSupportedActiveOrPurchasedProducts(productType))
                                                    // Back to store
                                                    animateGems(false)
                                                }
                                    }

                                    // The reward-ad and permanent-user requests are passed through
                                    // to the store's own callback, and a missing network shows the
                                    // store's no-network popup.
                                    override fun iamLoadRewardAd() {
                                        callback.iamLoadRewardAd()
                                    }

                                    override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                                        callback.iamShowRewardAd(rewardAdCallback)
                                    }

                                    override fun notPermanentUser(product: IAMProduct) {
                                        callback.notPermanentUser(product)
                                    }

                                    override fun handleNoNetwork() {
                                        showNetworkActionPopupView()
                                    }
                                }, "store", false)
                    }
                    else {
                        IAMInventoryProductPopupView
                                .checkAndShowInventoryProductPopupView(product, context as Activity,
                                        storeViewBinding.storePopupView,
                                        object : IAMStoreViewCallback {
                                            override fun iamClose() {
                                                PopupViewUtils
                                                        .hidePopupView(storeViewBinding.storePopupView) {
                                                            // Reload the user product list
                                                            adapter.updateUserProductList(
                                                                    SelriVioSDK.getInstance().getClientSupportedActiveOrPurchasedProducts(productType))
                                                            // Back to store
                                                            animateGems(false)
                                                        }
                                            }

                                            override fun iamLoadRewardAd() {
                                                callback.iamLoadRewardAd()
                                            }

                                            override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                                                callback.iamShowRewardAd(rewardAdCallback)
                                            }

                                            override fun notPermanentUser(product: IAMProduct) {
                                                callback.notPermanentUser(product)
                                            }

                                            override fun handleNoNetwork() {
                                                showNetworkActionPopupView()
                                            }
                                        }, "store", false)
                    }
                    // The popup container is made visible after the popup view has been added to
                    // it.
                    storeViewBinding.storePopupView.visibility = View.VISIBLE
                } else {
                    //give user option to purchase gems
                    showLoaderView()

                    // The loader is shown before the redeem starts. On success, onRedeemSuccess
                    // shows the purchase-success popup where one applies and then rebuilds the
                    // store.
                    initiateRedeem(product.product, currency, "store",
                            object : IAMRedeemRequestViewCallback {

                                override fun onRedeemSuccess() {
                                    onRedeemSuccess(
                                            containerView = storeViewBinding.storePopupView,
                                            product = product
                                    )
                                }

                                // Only INSUFFICIENT_GEMS has handling here: it scrolls to and
                                // highlights the gems tab so the user can buy more.
                                override fun onRedeemFailure(error: IAMTransactionRequestError) {
                                    if (error == IAMTransactionRequestError.INSUFFICIENT_GEMS) {
                                        selectTab(IAMProductType.GEMS, true)
                                    }
                                }
                            })
                }
            }

            // Opens the same popup as an affordable purchase but without the price or network
            // checks; the same rule picks V2 for BOARD products.
            override fun productDetail(product: IAMUserProduct) {

                if (SelriVioSDK.getInstance().client.showFullScreenProductPopup() && product.productType == IAMProductType.BOARD) {
                    IAMInventoryProductPopupViewV2.checkAndShowInventoryProductPopupView(product,
                            context as Activity, storeViewBinding.storePopupView,
                            object : IAMStoreViewCallback {
                                override fun iamClose() {
                                    PopupViewUtils
                                            .hidePopupView(storeViewBinding.storePopupView) {
                                                // Reload the user product list
                                                adapter.updateUserProductList(
                                                        SelriVioSDK.getInstance().getClientSupportedActiveOrPurchasedProducts(productType))
                                                // Back to store
                                                animateGems(false)
                                            }
                                }

                                override fun iamLoadRewardAd() {
                                    callback.iamLoadRewardAd()
                                }

                                override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                                    callback.iamShowRewardAd(rewardAdCallback)
                                }

                                override fun notPermanentUser(product: IAMProduct) {
                                    callback.notPermanentUser(product)
                                }

                                override fun handleNoNetwork() {
                                    showNetworkActionPopupView()
                                }
                            }, "store", false)
                }
                else {
                    IAMInventoryProductPopupView.checkAndShowInventoryProductPopupView(product, context as Activity,
                            storeViewBinding.storePopupView, object : IAMStoreViewCallback {
                                override fun iamClose() {
                                    PopupViewUtils
                                            .hidePopupView(storeViewBinding.storePopupView) {
                                                // Reload the user product list
                                                adapter.updateUserProductList(
                                                        SelriVioSDK.getInstance().getClientSupportedActiveOrPurchasedProducts(productType))
                                                // Back to store
                                                animateGems(false)
                                            }
                                }

                                override fun iamLoadRewardAd() {
                                    callback.iamLoadRewardAd()
                                }

                                override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                                    callback.iamShowRewardAd(rewardAdCallback)
                                }

                                override fun notPermanentUser(product: IAMProduct) {
                                    callback.notPermanentUser(product)
                                }

                                override fun handleNoNetwork() {
                                    showNetworkActionPopupView()
                                }
                            }, "store", false)
                }
                // The container must be visible for the popup to show; onBackPressed also checks
                // this visibility before passing the back press to the popup.
                storeViewBinding.storePopupView.visibility = View.VISIBLE
            }
        }
        // The adapter is assigned only after its callback is set, so the first item click always
        // has a handler.
        productStoreViewBinding.rvInventoryItems.adapter = adapter
    }

    /**
     * Rebuilds every store section from gemsProducts. If the list is empty or has no real-money
     * product, it first asks the billing service to query product details and calls itself again
     * with queried true. That flag stops a second query, so an empty or free-only list after the
     * query is still displayed.
     */
    private fun populateProducts(gemsProducts: List<IAMProduct>, queried: Boolean = false) {
        //Query product details while no real money product is available
        if (!queried && (gemsProducts.isEmpty() || !gemsProducts.any {
                    it.currency() == IAMCurrency.REAL_MONEY
                })) {

            // The loader covers the store while the product query runs; it is hidden at the start
            // of the rebuild.
            showLoaderView()

            SelriVioSDK.getInstance().iamGoogleService().requestToQueryProductDetails(object : IAMGoogleService.ProductQueryRequestCallback {
                override fun onProductQueryFinished() {
                    // Drops the query result if the store has since been closed.
                    if (!isViewActive()) {
                        return
                    }

                    val iamProducts = IAMHelperService.getValidatedActiveProducts(IAMProductType.GEMS)

                    // If the query still yields no gem products, the store closes instead of
                    // showing an empty view.
                    if (iamProducts.isNotEmpty()) {
                        populateProducts(iamProducts, true)
                    } else {
                        onCloseView(SCREEN_NAME)
                    }
                }
            })

            return
        }

        hideLoaderView()

        // The scroll offset is saved before the sections are removed and restored at the end, so a
        // reload keeps the user's place.
        val offsetPosition = storeViewBinding.svStoreView.scrollY

        storeViewBinding.llStoreInventory.removeAllViews()
        storeViewBinding.tlProductTabs.removeAllViews()

        // New collections replace the old ones, so no binding from the previous build can be
        // looked up after the views are removed.
        productTabOrdering = arrayListOf()
        productTabs = hashMapOf()
        productStores = hashMapOf()

        // The client's type list decides both which sections exist and their order from top to
        // bottom.
        val clientProductsTypes = SelriVioSDK.getInstance()
                .client.supportedInventoryProductsTypes()

        // Remove-ads gets a card without a tab and only when the product exists. GEMS always gets
        // a tab. Other types get a tab only if they are client-specific and have at least one
        // active or purchased product.
        clientProductsTypes.forEach { productType ->
            if (productType == IAMProductType.REMOVE_ADS_PRODUCT) {
                val product = IAMHelperService.removeAdsProduct()
                if (product != null) {
                    populateRemoveAdsView(product)
                }
            } else if (productType == IAMProductType.GEMS) {
                populateGemsProductView(gemsProducts)
            } else {
                if (productType.isClientSpecificProduct()) {
                    val iamUserProducts = IAMHelperService.getClientSupportedActiveOrPurchasedInventoryProducts(productType)
                    if (iamUserProducts.isNotEmpty()) {
                        populateInventoryProductView(productType, iamUserProducts)
                    }
                }
            }
        }

        // Only the section of the first tab shows its bottom spacer; this does nothing when no tab
        // was created.
        val inventoryProductView: IamStoreInventoryViewBinding? =
                productTabOrdering.firstOrNull()?.let { productStores[it] }
        inventoryProductView?.inventoryBottomSpaceView?.visibility = View.VISIBLE

        // Selection is posted because scrolling to a section needs the y positions of views that
        // were only just added. A previously selected tab takes priority over defaultProduct.
        if (selectedProductTab != IAMProductType.UNKNOWN_PRODUCT) {
            storeViewBinding.tlProductTabs.post {
                selectTab(selectedProductTab, true)
            }
        } else if (productTabOrdering.contains(defaultProduct)) {
            storeViewBinding.tlProductTabs.post {
                selectTab(defaultProduct, true)
            }
        }

        // With zero or one tab the strip is hidden, since there is nothing to switch between.
        if (productTabOrdering.size <= 1) {
            storeViewBinding.tlProductTabs.visibility = View.GONE
        } else {
            storeViewBinding.tlProductTabs.visibility = View.VISIBLE
        }

        // The scroll listener is created only once per attachment; later rebuilds reuse it, and it
        // reads the current collections on each call.
        if (!isScrollListenerAttached) {
            val listener = ViewTreeObserver.OnScrollChangedListener {
                // The marker sits 65% of the way down the visible area. For example, with scrollY
                // 400 and height 1000 it is at 1050, and the last section whose top y is at or
                // above 1050 is chosen.
                val positionMarker = storeViewBinding.svStoreView.scrollY + (storeViewBinding.svStoreView.height * 0.65)

                // With no tabs there is nothing to highlight, so the listener returns early.
                var tabToSelect: IAMProductType = productTabOrdering.firstOrNull()
                        ?: return@OnScrollChangedListener
                productTabOrdering.forEach {
                    val storeInventory: IamStoreInventoryViewBinding? = productStores[it]
                    if (storeInventory?.root?.y!! <= positionMarker) {
                        tabToSelect = it
                    }
                }

                // onSelect is false here, so this highlights the tab without scrolling and does
                // not fight the user's own scroll.
                selectTab(tabToSelect, false)
            }
            // Kept so that onDetachedFromWindow can remove this exact instance.
            scrollChangedListener = listener
            storeViewBinding.svStoreView.viewTreeObserver.addOnScrollChangedListener(listener)
            isScrollListenerAttached = true
        }

        storeViewBinding.svStoreView.scrollY = offsetPosition

    }

    /**
     * Adds a remove-ads card only while remove-ads has not been bought. The card shows the title,
     * price, any bonus gems and an image, and a tap starts the purchase.
     */
    private fun populateRemoveAdsView(removeAdsProduct: IAMProduct) {
        val productPurchased = IAMHelperService.isRemoveAdsPurchased()

        if (productPurchased) {
            return
        }

        // Bonus gems are the sum of both quantities; for example, 100 plus 20 shows "+120", and a
        // sum of 0 hides both the count and the gem icon.
        val gems = removeAdsProduct.quantity + removeAdsProduct.extraQuantity

        val removeAdsViewBinding = IamStoreRemoveAdsViewBinding.inflate(inflater)

        storeViewBinding.llStoreInventory.addView(removeAdsViewBinding.root)

        removeAdsViewBinding.tvRemoveAdsTitle.typeface = theme.fontTypeface
        removeAdsViewBinding.tvGemsQuantity.typeface = theme.fontTypeface
        removeAdsViewBinding.tvRemoveAdsPrice.typeface = theme.fontTypeface

        removeAdsViewBinding.tvRemoveAdsTitle.text =  removeAdsProduct.title

        if (gems > 0) {
            removeAdsViewBinding.tvGemsQuantity.visibility = View.VISIBLE
            removeAdsViewBinding.ivGems.visibility = View.VISIBLE

            removeAdsViewBinding.tvGemsQuantity.text = "+" + IAMUIUtils.getFormattedNumber(gems)
        } else {
            removeAdsViewBinding.tvGemsQuantity.visibility = View.GONE
            removeAdsViewBinding.ivGems.visibility = View.GONE
        }

        removeAdsViewBinding.tvRemoveAdsPrice.text = removeAdsProduct.getFormattedPrice()

        // A known bundled drawable is used directly; otherwise the image is loaded from the
        // resolution-specific remote folder.
        if (!IAMProductImageDrawable.isUnknown(removeAdsProduct.imageDrawable)) {
            removeAdsViewBinding.ivRemoveAds.setImageDrawable(resources.getDrawable(
                    IAMProductImageDrawable.drawableId(removeAdsProduct.imageDrawable)))
        } else {
            IAMImageUtils.loadIAPProductImage(context, removeAdsViewBinding.ivRemoveAds,
                    removeAdsProduct, imageRemoteFolder)
        }

        // The tap is logged first; when offline the tap shows the no-network popup and stops
        // there.
        removeAdsViewBinding.clRemoveAds.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_RemoveAds_PurchaseClick", "IAM_RemoveAds", "IAM_Click", "IAM_RemoveAds_PurchaseClick_$source"
            )

            if (!NetworkManager.isConnected()) {
                showNetworkActionPopupView()
                return@setOnClickListener
            }

            showLoaderView()

            // Uses the same result handling as a gem purchase: results that arrive after the view
            // has closed are ignored, and an already-purchased error still runs the gems
            // animation.
            initiatePurchase(removeAdsProduct, "store_$source", object : IAMPurchaseRequestViewCallback {

                override fun onPurchaseSuccess() {

                    if (!isViewActive()) {
                        return
                    }

                    hideLoaderView()

                    animateGems()
                }

                override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                    if (!isViewActive()) {
                        return
                    }

                    hideLoaderView()

                    if (error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                        animateGems()
                    }
                }
            })
        }
    }

    /**
     * Marks tabToSelect as active. When onSelect is true it also scrolls to the section; this
     * happens on clicks and posted selections, but not on calls from the scroll listener.
     */
    private fun selectTab(tabToSelect: IAMProductType, onSelect: Boolean) {
        // Scrolling and resetting the old tab happen only when the selection changes; the active
        // background and highlighter are reapplied on every call.
        if (selectedProductTab != tabToSelect) {
            if (onSelect) {
                if (tabToSelect == IAMProductType.GEMS) {
                    storeViewBinding.svStoreView.smoothScrollTo(storeViewBinding.svStoreView.x.toInt(),storeViewBinding.svStoreView.x.toInt())
                } else {
                    // Other sections are scrolled to the y of their own root inside
                    // llStoreInventory; this needs the section to be present in productStores.
                    val yPosition = productStores[tabToSelect]?.root?.y
                    storeViewBinding.svStoreView.smoothScrollTo(storeViewBinding.svStoreView.x.toInt(),yPosition?.toInt()!!)
                }
                x
            }

            // The previous tab goes back to its disabled background before the new one is
            // recorded; on the very first selection there is no previous tab to reset.
            if (selectedProductTab != IAMProductType.UNKNOWN_PRODUCT) {
                productTabs[selectedProductTab]!!.tvProductTab.background =
                        resources.getDrawable(selectedProductTab.productTabDisabled())
            }

            selectedProductTab = tabToSelect
        }

        // Uses the binding from the current productTabs, which after a rebuild is the newly
        // inflated tab for the same type.
        productTabs[selectedProductTab]!!.tvProductTab.background =
                resources.getDrawable(tabToSelect.productTabBG())

        // The highlighter's drawable follows the selected type, so it is replaced on every
        // selection.
        storeViewBinding.tabHighlighter.background = resources.getDrawable(tabToSelect
                .productTabHighlighter())
    }

    /**
     * Darkens storePopupView and shows the no-network popup in it. Closing the popup clears the
     * tint and hides the container.
     */
    private fun showNetworkActionPopupView() {

        storeViewBinding.storePopupView
                .setBackgroundColor(resources.getColor(R.color.transparent_dark))

        NoNetworkActionPopupView.showNoNetworkActionPopupView(storeViewBinding.storePopupView,
                activity, NoNetworkPopupView.NetworkRequiredActionType.STORE_VIEW,
                object : NoNetworkPopupView.NoNetworkPopupCallback {
                    override fun onClose() {
                        // The close callback's work is wrapped in runOnUiThread, so the background
                        // and visibility changes happen on the main thread.
                        activity.runOnUiThread {
                            storeViewBinding.storePopupView.setBackgroundColor(
                                    resources.getColor(android.R.color.transparent))
                            PopupViewUtils.hidePopupView(storeViewBinding.storePopupView) {}
                        }
                    }
                })
    }

    /**
     * Will hide loader view for IAM
     */
    override fun hideLoaderView() {
        // INVISIBLE rather than GONE keeps the loader's space in the layout; the progress
        // animation is stopped as well.
        storeViewBinding.storeLoaderView.clLoaderView.visibility = View.INVISIBLE
        storeViewBinding.storeLoaderView.pbLoaderView.stopAnimation()
    }

    /**
     * Registers the saved scroll listener again when the view returns to a window after a detach;
     * before the first populate there is no listener and nothing happens.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val listener = scrollChangedListener
        if (listener != null && !isScrollListenerAttached) {
            viewTreeObserver.addOnScrollChangedListener(listener)
            isScrollListenerAttached = true
        }
    }

    /**
     * Unregisters the listener and clears the flag, so the next attach or populate registers it
     * again.
     */
    override fun onDetachedFromWindow() {
        scrollChangedListener?.let { viewTreeObserver.removeOnScrollChangedListener(it) }
        isScrollListenerAttached = false
        super.onDetachedFromWindow()
    }

    /**
     * A store removed from its parent counts as inactive; asynchronous purchase, redeem and query
     * callbacks check this before updating the UI.
     */
    override fun isViewActive() : Boolean {
        return storeViewBinding.root.parent != null
    }

    /**
     * Handle back press and according perform respective operation.
     */
    override fun onBackPressed() {
        // Back presses are handled in order. A visible IAMInventoryProductPopupView in
        // storePopupView gets the press first. Next, a watch-ad redeem is cancelled, and then a
        // purchase of a WATCH_AD product. Only when no purchase or redeem is in process does the
        // store close; otherwise the press is ignored.
        val popupView = storeViewBinding.storePopupView

        if (popupView.visibility == View.VISIBLE &&
                popupView.childCount != 0) {
            // Only a popup of this exact class as the first child receives the press; any other
            // child lets the checks below run.
            if (popupView.getChildAt(0) is IAMInventoryProductPopupView) {
                (popupView.getChildAt(0) as IAMInventoryProductPopupView).onBackPressed()
                return
            }
        }

        //cancel a watch ad redeem request instead of closing the store
        if (redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS) {
            // Cancelling the ad request keeps the store open and removes the loader that covered
            // it.
            cancelCurrentRequest()
            hideLoaderView()
            return
        }

        // A pending purchase is cancelled only for watch-ad products; a real-money purchase in
        // process blocks closing in the check below.
        if (purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
            val product = requestedProduct
            if (product?.currency() == IAMCurrency.WATCH_AD) {
                cancelCurrentRequest()
                hideLoaderView()
                return
            }
        }

        if (purchaseRequestState != PurchaseRequestState.IN_PROCESS &&
                redeemRequestState != RedeemRequestState.IN_PROCESS) {
            onCloseView(SCREEN_NAME)
        }
    }

    /**
     * Animates the gems and reloads the view after the data is refreshed
     */
    override fun onDataRefreshed() {
        // Runs the gem animation with false before the rebuild.
        animateGems(false)

        //reload the gem products and display them
        reloadView()
    }

    /**
     * This is called to reload view when view is being displayed
     */
    override fun reloadView() {
        // An empty gem list leaves the current store as it is. Otherwise populateProducts runs
        // with queried false, so a list without real-money products starts a new product query.
        val gemProducts = IAMHelperService.getValidatedActiveProducts(IAMProductType.GEMS)

        if (gemProducts.isNotEmpty()) {
            populateProducts(gemProducts)
        }
    }


    /**
     * Will show loader view for IAM
     */
    override fun showLoaderView() {
        // Shown over the store while products load and during purchases; the click listener set in
        // onCreateView stops taps from reaching the views behind it.
        storeViewBinding.storeLoaderView.clLoaderView.visibility = View.VISIBLE
        storeViewBinding.storeLoaderView.pbLoaderView.startAnimation()
    }

    /**
     * View created and initialise the view
     * The view should be visible to the user after this
     */
    internal fun onCreateView(activity: Activity,
                     callback: IAMStoreViewCallback,
                     defaultProduct: IAMProductType,
                     source: String,
                     selectedGemsProduct: IAMProduct? = null) {

        //Initialise create view before doing other initialization
        super.onCreateView(SCREEN_NAME)

        //bind the view
        this.activity = activity
        // Stored so that the purchase and popup callbacks can forward reward-ad and permanent-user
        // requests to the host.
        this.callback = callback
        this.source = source
        this.defaultProduct = defaultProduct
        // The view is bound to itself because the inflated layout's root is this IAMStoreView.
        this.storeViewBinding = IamStoreViewBinding.bind(this)

        //loader view to be displayed till the products are ready
        showLoaderView()

        //init view
        storeViewBinding.tvStoreHeading.typeface = theme.fontTypeface!!

        // The close icon, font and loader icon all come from the current theme.
        storeViewBinding.ivStoreClose.setImageDrawable(resources.getDrawable(theme.btnStoreClose))

        // Fills the shared header view from the base view, including the gem display that
        // animateGems updates.
        loadHeaderView(storeViewBinding.storeHeaderView)

        //Add click listeners to interactive components/views
        storeViewBinding.ivStoreClose.setOnClickListener { view ->
            IAMGoogleAnalytics.sendCustomEvent(
                    "IAMStoreView_Close", "IAMStoreView_Close", "Close", "IAMStoreView"
            )
            // Closing from the X button skips the checks onBackPressed makes for requests in
            // process.
            onCloseView(SCREEN_NAME)
        }

        //attach click listener to loaderview to avoid the click on components being displayed
        //behind loaderview
        storeViewBinding.storeLoaderView.clLoaderView.setOnClickListener {
            //Do nothing
        }
        // Taps on the loader overlay are consumed by this empty listener, so views behind the
        // loader cannot be clicked while it is showing.
        storeViewBinding.storeLoaderView.ivLoaderView.setImageDrawable(resources
                .getDrawable(theme.loaderIcon))

        //display store view on UI
        storeViewBinding.root.post {
            // Posting delays the first build until the view has been added by showPopupView, so
            // the layout and scroll view exist when sections are measured and selected.
            populateProducts(IAMHelperService.getValidatedActiveProducts(IAMProductType.GEMS))

            animateGems()

            // Attached to the store root, so the gems-collect animation is drawn above the store
            // content.
            attachGemsCollectAnimView(storeViewBinding.root)


            // A preselected product starts a purchase right after the first build, but only if its
            // type is GEMS; any other product is ignored.
            if (selectedGemsProduct != null &&
                selectedGemsProduct.productType() == IAMProductType.GEMS) {
                // When offline, the no-network popup is shown and the purchase is not started.
                if (!NetworkManager.isConnected()) {
                    showNetworkActionPopupView()
                    return@post
                }

                // The result handling matches the grid's purchase clicks: results after the view
                // has closed are dropped, and an already-purchased error counts as success.
                initiatePurchase(selectedGemsProduct, "store_$source",
                        object : IAMPurchaseRequestViewCallback {

                    override fun onPurchaseSuccess() {
                        if (!isViewActive()) {
                            return
                        }

                        hideLoaderView()

                        animateGems()
                    }

                    override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                        if (!isViewActive()) {
                            return
                        }

                        hideLoaderView()

                        if (error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                            animateGems()
                        }
                    }
                })
            }
        }
    }

    /**
     * Runs after a successful redeem: it looks the product up again by id and, if it is now
     * purchased, tries to show the success popup in containerView. It then always rebuilds the
     * store.
     */
    private fun onRedeemSuccess(containerView: ViewGroup, product: IAMUserProduct) {
        // The stored IAMUserProduct is read again because the list item that started the redeem
        // may not yet carry the updated purchase state; a missing product skips the popup.
        val freshProduct = IAMHelperService.getClientSupportedInventoryProductByProductId(product.productId)
        // The comparison with true treats a null lookup result the same as a product that is not
        // purchased.
        if (freshProduct?.isPurchased == true) {
            //check and show purchase success popup
            if (IAMInventoryProductPurchaseSuccessViewV2.checkAndShowInventoryProductPurchaseSuccessPopupView(
                            userProduct = freshProduct,
                            context = context,
                            rootView = containerView,
                            callback = object : IAMStoreViewCallback {
                                override fun iamClose() {
                                    PopupViewUtils.hidePopupView(storeViewBinding.storePopupView) {
                                    }
                                }

                                override fun iamLoadRewardAd() {
                                }

                                override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                                }

                                override fun notPermanentUser(product: IAMProduct) {
                                }

                                override fun handleNoNetwork() {
                                    showNetworkActionPopupView()
                                }
                            }, source)) {
                // The container is made visible only when the helper reports that it actually
                // showed a popup.
                storeViewBinding.storePopupView.visibility = View.VISIBLE
            }
        }


        //refresh view
        reloadView()
    }
}
