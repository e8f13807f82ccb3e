/*
 * Each get() call builds and returns a new sn2.
 */
package ads.core.support;

import ads_mobile_sdk.sn2;

public final class InstanceSupplier implements ObjectProvider {

    @Override
    public final Object get() {
        return new sn2();
    }
}
