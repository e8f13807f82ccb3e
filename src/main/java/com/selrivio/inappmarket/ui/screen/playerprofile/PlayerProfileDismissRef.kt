/*
 * Wraps a popup callback as a no-argument function that calls its onDismiss.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlayerProfileDismissRef(callback: PlayerProfilePopupCallback) :
  FunctionReferenceImpl(0, callback, PlayerProfilePopupCallback::class.java, "onDismiss", "onDismiss()V", 0),
  () -> Unit {
  /**
   * The receiver is the callback passed to the constructor, so this cast matches its type.
   */
  override operator fun invoke(): Unit = (this.receiver as PlayerProfilePopupCallback).onDismiss()
}
