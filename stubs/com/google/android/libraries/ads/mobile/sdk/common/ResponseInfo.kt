// Stand-in for the GMA Next-Gen ads SDK's ResponseInfo and AdSourceResponseInfo
// (com.google.android.libraries.ads.mobile.sdk.common), which Maven Central does not serve: which ad source served a
// loaded ad.
package com.google.android.libraries.ads.mobile.sdk.common

class ResponseInfo internal constructor(val loadedAdSourceResponseInfo: AdSourceResponseInfo?)

class AdSourceResponseInfo internal constructor(val name: String)
