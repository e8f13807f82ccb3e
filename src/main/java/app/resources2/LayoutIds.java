/*
 * Holds twenty-three int values in public static fields that callers read by name; because the
 * fields are not final, each read sees the current value, and an assignment changes it for every
 * caller.
 */
package app.resources2;

public abstract class LayoutIds {
    /**
     * Values rise with the suffix from layout01 to layout23, often in steps of one.
     */
    public static int layout01 = 2131492918;
    public static int layout02 = 2131492919;
    public static int layout03 = 2131492928;
    public static int layout04 = 2131492929;
    public static int layout05 = 2131492930;
    public static int layout06 = 2131492971;
    public static int layout07 = 2131492984;
    public static int layout08 = 2131492985;
    public static int layout09 = 2131492986;
    public static int layout10 = 2131492988;
    public static int layout11 = 2131492989;
    public static int layout12 = 2131492990;
    public static int layout13 = 2131493047;
    public static int layout14 = 2131493048;
    public static int layout15 = 2131493049;
    public static int layout16 = 2131493051;
    public static int layout17 = 2131493053;
    public static int layout18 = 2131493056;
    public static int layout19 = 2131493057;
    public static int layout20 = 2131493058;
    public static int layout21 = 2131493059;
    public static int layout22 = 2131493062;
    public static int layout23 = 2131493063;
}
