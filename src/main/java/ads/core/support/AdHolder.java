/*
 * Holds a single AdInstance, created when the class initializes and shared through a static field.
 */
package ads.core.support;

public abstract class AdHolder {

  public static final AdInstance instance = new AdInstance();
}
