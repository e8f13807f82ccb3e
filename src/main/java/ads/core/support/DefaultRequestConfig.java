/*
 * Holds one shared ek1, built once from tn3.d passed twice and a string literal.
 */
package ads.core.support;

import ads_mobile_sdk.ek1;
import ads_mobile_sdk.tn3;

public abstract class DefaultRequestConfig {

  public static final ek1 defaultConfig = new ek1(tn3.d, tn3.d, "");
}
