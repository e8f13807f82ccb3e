/*
 * Nine int values in public static, non-final fields, rising from dimen01 to dimen09; callers read
 * them by name, and any code can reassign one.
 */
package app.resources2;

public abstract class DimenIds {
    public static int dimen01 = 2131165624;
    public static int dimen02 = 2131165815;
    public static int dimen03 = 2131165817;
    public static int dimen04 = 2131166029;
    public static int dimen05 = 2131166030;
    public static int dimen06 = 2131166031;
    public static int dimen07 = 2131166041;
    public static int dimen08 = 2131166044;
    public static int dimen09 = 2131166069;
}
