/*
 * An n_2 subclass that pairs an a_2 code with a message; a() returns only the message.
 */
package com.google.android.libraries.ads.mobile.sdk.common

public class f_2
internal constructor(
  private val code: a_2,
  private val message: String,
) : n_2() {

  override fun a(): String = message

  /** Represents the error codes for [f_2]. */
  public enum class a_2(private val a: Int) {
    /**
     * Each constant carries a fixed private integer, from 0 to 3 in declaration order.
     */
    INTERNAL_ERROR(0),
    FAILED_TO_LOAD(1),
    NOT_IN_TEST_MODE(2),
    ALREADY_OPEN(3),
  }
}
