/*
 * Abstract class whose only member, doNothingO, is static and has an empty body.
 */
package com.selrivio.sdk.firebase.fcm;

public abstract class FcmPlaceholderO {
  public static void doNothingO() {}
}
