/*
 * Exposes the constant 0 and, during static initialization, asks for the class loader and discards
 * the result.
 */
package ads.core.support;

public abstract class LoaderConstants {

  public static final int ZERO;

  static {
    ZERO = 0;
    LoaderConstants.class.getClassLoader();
  }
}
