/*
 * Holds one adapter's response record, with the adapter class, latency, an optional error,
 * credentials and four ad-source identifiers. equals and hashCode cover all eight properties.
 * toString serializes the whole object with Gson.
 */
package com.google.android.libraries.ads.mobile.sdk.common

import android.os.Bundle
import com.google.android.libraries.ads.mobile.sdk.internal.util.AndroidBundleTypeAdapterFactory
import com.google.gson.GsonBuilder
import mj.c_2

/** Adapter response data; [toString] renders it as JSON. */
public class i_2
internal constructor(
  @c_2("Adapter") public val adapterClassName: String,
  @c_2("Latency") public val latencyMillis: Long,
  @c_2("Error") public val adError: v_2?,
  @c_2("Credentials") public val credentials: Bundle,
  @c_2("Ad Source Name") public val name: String,
  @c_2("Ad Source ID") public val id: String,
  @c_2("Ad Source Instance Name") public val instanceName: String,
  @c_2("Ad Source Instance ID") public val instanceId: String,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is i_2) return false
    if (adapterClassName != other.adapterClassName) return false
    if (latencyMillis != other.latencyMillis) return false
    // adError is nullable; != treats two nulls as equal and a null against a non-null as
    // different.
    if (adError != other.adError) return false
    // Bundle does not override equals, so credentials match only when both objects hold the same
    // Bundle instance.
    if (credentials != other.credentials) return false
    if (name != other.name) return false
    if (id != other.id) return false
    if (instanceName != other.instanceName) return false
    if (instanceId != other.instanceId) return false
    return true
  }

  override fun hashCode(): Int {
    var result = adapterClassName.hashCode()
    result = result * 31 + latencyMillis.hashCode()
    // A null adError adds 0, which keeps the hash in line with equals treating two nulls as equal.
    result = result * 31 + (adError?.hashCode() ?: 0)
    result = result * 31 + credentials.hashCode()
    result = result * 31 + name.hashCode()
    result = result * 31 + id.hashCode()
    result = result * 31 + instanceName.hashCode()
    result = result * 31 + instanceId.hashCode()
    return result
  }

  // A new Gson is built on every call, with AndroidBundleTypeAdapterFactory registered before
  // toJson walks the object, including the Bundle property.
  override fun toString(): String =
    GsonBuilder()
      .registerTypeAdapterFactory(AndroidBundleTypeAdapterFactory())
      .m()
      .k()
      .create()
      .toJson(this)
}
