/*
 * Applies a uh1 to a result and returns an Object.
 */
package ads.core.support;

import ads_mobile_sdk.uh1;

public interface Transformer {

  Object apply(Object result, uh1 transformer);
}
