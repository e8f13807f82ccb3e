/*
 * Six int values in public static, non-final fields, rising from bool01 to bool06 and reassignable
 * by any code.
 */
package app.resources2;

public abstract class BoolIds {
    public static int bool01 = 2131034279;
    public static int bool02 = 2131035110;
    public static int bool03 = 2131035197;
    public static int bool04 = 2131035224;
    public static int bool05 = 2131035225;
    public static int bool06 = 2131035228;
}
