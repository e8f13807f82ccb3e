/*
 * Holds a single int value in a public static, reassignable field.
 */
package app.resources2;

public abstract class IntegerIds {
    public static int integer01 = 2131361849;
}
