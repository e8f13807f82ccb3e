/*
 * Holds a single SharedInstance, created once at class initialization.
 */
package ads.core.support;

public abstract class SharedInstanceHolder {

  public static final SharedInstance instance = new SharedInstance();
}
