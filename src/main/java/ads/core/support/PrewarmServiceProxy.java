/*
 * Wraps an IBinder for the prewarm service, naming its interface descriptor to ko.
 */
package ads.core.support;

import ads_mobile_sdk.ko;

import android.os.IBinder;

public final class PrewarmServiceProxy extends ko implements PrewarmService {

  public PrewarmServiceProxy(IBinder iBinder) {
    // The descriptor string is passed together with the binder to the ko constructor.
    super(iBinder, "com.google.android.play.core.prewarm.protocol.IPrewarmService");
  }
}
