package ads.core.support;

import ads_mobile_sdk.ek1;
import ads_mobile_sdk.tn3;

/** Default provider for the {@link ads_mobile_sdk.yo} configuration. */
public abstract class DefaultInfoConfig {

  public static final ek1
      defaultInfoConfig = new ek1(tn3.d, tn3.MESSAGE, ads_mobile_sdk.yo.o());
}
