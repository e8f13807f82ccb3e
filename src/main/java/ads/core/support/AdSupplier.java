/*
 * Supplies objects on demand: each get() call builds and returns a new a9_2.
 */
package ads.core.support;

public final class AdSupplier implements ObjectProvider {

    @Override
    public final Object get() {
        return new ads_mobile_sdk.a9_2();
    }
}
