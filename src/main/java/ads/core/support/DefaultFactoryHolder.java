/*
 * Holds a single DefaultFactory, created once at class initialization.
 */
package ads.core.support;

public abstract class DefaultFactoryHolder {

  public static final DefaultFactory factory = new DefaultFactory();
}
