/*
 * Abstract class with no fields or methods, so it has no behavior.
 */
package com.selrivio.sdk.firebase.fcm;

public abstract class FcmPlaceholderJ { }
