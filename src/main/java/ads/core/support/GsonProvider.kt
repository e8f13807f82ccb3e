/*
 * Each get() call builds a fresh Gson with AndroidBundleTypeAdapterFactory registered, then passes
 * it through ProviderChecks.checkNotNull before returning it.
 */
package ads.core.support

import com.google.android.libraries.ads.mobile.sdk.internal.util.AndroidBundleTypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GsonProvider : InstanceProvider {
  override fun get(): Gson {
    val gson =
      GsonBuilder().registerTypeAdapterFactory(AndroidBundleTypeAdapterFactory()).create()
    return ProviderChecks.checkNotNull(gson)
  }
}
