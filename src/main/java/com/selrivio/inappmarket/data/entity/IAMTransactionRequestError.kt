/*
 * Lists the reasons a request can fail, and gives each one a fixed label string. Code that reports
 * a failure picks one constant, and reads its text through errorLabel().
 */
package com.selrivio.inappmarket.data.entity

/**
 * Why a purchase or redeem request failed. errorLabel() is the text analytics events carry.
 */
enum class IAMTransactionRequestError(private val errorLabel: String) {
    /**
     * The labels are written out by hand and do not follow the constant names, so renaming a
     * constant leaves its label as it is.
     */
    FAILED_TO_CONNECT_WITH_BILLING_CLIENT("FailedToConnectWithBillingClient"),
    GOOGLE_BILLING_BILLING_UNAVAILABLE("BillingUnavailable"),
    GOOGLE_BILLING_COMMON_ERROR("BillingError"),
    GOOGLE_BILLING_DEVELOPER_ERROR("DeveloperError"),
    GOOGLE_BILLING_FEATURE_NOT_SUPPORTED("FeatureNotSupported"),
    GOOGLE_BILLING_ITEM_ALREADY_OWNED("ItemAlreadyOwned"),
    GOOGLE_BILLING_ITEM_NOT_OWNED("ItemNotOwned"),
    GOOGLE_BILLING_ITEM_UNAVAILABLE("ItemUnavailable"),
    GOOGLE_BILLING_NETWORK_ERROR("NetworkError"),
    GOOGLE_BILLING_RESULT_OK("ResultOk"),
    GOOGLE_BILLING_SERVICE_DISCONNECTED("ServiceDisconnected"),
    GOOGLE_BILLING_SERVICE_UNAVAILABLE("ServiceUnavailable"),
    GOOGLE_BILLING_UNKNOWN_ERROR("BillingUnknownError"),
    GOOGLE_BILLING_USER_CANCELED("UserCanceled"),
    INSUFFICIENT_BALANCE("InsufficientBalance"),
    INSUFFICIENT_GEMS("InsufficientGems"),
    PRODUCT_ALREADY_PURCHASED("ProductAlreadyPurchased"),
    PRODUCT_NOT_AVAILABLE("ProductNotAvailable"),
    REWARD_AD_FAILED_TO_LOAD("RewardAdFailedToLoad"),
    REWARD_AD_FAILED_TO_SHOW("RewardAdFailedToShow"),
    UNKNOWN_ERROR("UnknownError"),
    UNSUPPORTED_CURRENCY("UnsupportedCurrency"),
    WALLET_UPDATE_ERROR("WalletUpdateError");

    /**
     * This returns the label that was given in the constructor, not the constant's name. For
     * example, GOOGLE_BILLING_COMMON_ERROR gives "BillingError".
     */
    fun errorLabel(): String = errorLabel
}
