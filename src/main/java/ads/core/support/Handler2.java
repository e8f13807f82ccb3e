/*
 * Handles a kj3 response with a continuation and returns an Object result.
 */
package ads.core.support;

import ads_mobile_sdk.kj3;

public interface Handler2 {

  Object handle(kj3 response, ul.e_2 continuation);
}
