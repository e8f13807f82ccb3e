/*
 * Abstract class whose only member, doNothingP, is static with an empty body.
 */
package com.selrivio.sdk.firebase.fcm;

public abstract class FcmPlaceholderP {
  public static void doNothingP() {}
}
