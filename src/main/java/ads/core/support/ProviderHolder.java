/*
 * Holds a single DefaultSupplier, created once at class initialization.
 */
package ads.core.support;

public abstract class ProviderHolder {

    public static final DefaultSupplier supplier = new DefaultSupplier();
}
