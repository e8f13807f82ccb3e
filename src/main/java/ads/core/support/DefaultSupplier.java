/*
 * Each get() call builds and returns a new bn1.
 */
package ads.core.support;

import ads_mobile_sdk.bn1;

public final class DefaultSupplier implements ObjectProvider {

    @Override
    public final Object get() {
        return new bn1();
    }
}
