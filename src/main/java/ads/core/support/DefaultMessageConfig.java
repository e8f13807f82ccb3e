/*
 * Holds one shared ek1, built once from tn3.d, tn3.MESSAGE and uq0.p().
 */
package ads.core.support;

import ads_mobile_sdk.ek1;
import ads_mobile_sdk.tn3;
import ads_mobile_sdk.uq0;

public abstract class DefaultMessageConfig {

  public static final ek1 defaultMessageConfig =
      new ek1(tn3.d, tn3.MESSAGE, uq0.p());
}
