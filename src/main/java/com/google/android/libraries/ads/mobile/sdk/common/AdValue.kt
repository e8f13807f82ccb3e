/*
 * Immutable value over a precision type, an amount in micros and a currency code, whose equality,
 * hash and string form all use these three fields.
 */
package com.google.android.libraries.ads.mobile.sdk.common

/**
 * Represents an ad value with its precision and currency.
 */
public class AdValue
constructor(
  private val precisionType: y_2,
  private val valueMicros: Long,
  private val currencyCode: String,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AdValue) return false
    // precisionType is compared by reference, so two values match only when they hold the same y_2
    // instance.
    if (precisionType !== other.precisionType) return false
    if (valueMicros != other.valueMicros) return false
    if (currencyCode != other.currencyCode) return false
    return true
  }

  override fun hashCode(): Int {
    var result = precisionType.hashCode()
    // Each field is folded in with factor 31 in the order equals checks them, so equal values hash
    // alike.
    result = result * 31 + valueMicros.hashCode()
    result = result * 31 + currencyCode.hashCode()
    return result
  }

  override fun toString(): String =
    "AdValue(precisionType=" + precisionType + ", valueMicros=" + valueMicros + ", currencyCode=" + currencyCode + ")"
}
