/*
 * Holds a single DefaultConfig, created once at class initialization.
 */
package ads.core.support;

public abstract class ConfigHolder {

    public static final DefaultConfig instance = new DefaultConfig();
}
