/*
 * Gives b41 two constructors, both of which pass false as the second argument.
 */
package ads.core.support;

import ads_mobile_sdk.b41;
import ads_mobile_sdk.pu0;

public abstract class BaseHandler extends b41 {

  public BaseHandler() {
    // With no arguments, null is passed as the options.
    this(null);
  }

  public BaseHandler(pu0 options) {
    super(options, false);
  }
}
