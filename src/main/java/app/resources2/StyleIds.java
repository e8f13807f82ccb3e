/*
 * Holds sixteen int values, style01 to style16, in public static fields that any code can read or
 * reassign; values rise with the suffix, with style03 and style04 one apart.
 */
package app.resources2;

public abstract class StyleIds {
    public static int style01 = 2131951960;
    public static int style02 = 2131952724;
    public static int style03 = 2131952731;
    public static int style04 = 2131952732;
    public static int style05 = 2131952865;
    public static int style06 = 2131952923;
    public static int style07 = 2131953036;
    public static int style08 = 2131953044;
    public static int style09 = 2131953059;
    public static int style10 = 2131953069;
    public static int style11 = 2131953070;
    public static int style12 = 2131953077;
    public static int style13 = 2131953078;
    public static int style14 = 2131953102;
    public static int style15 = 2131953137;
    public static int style16 = 2131953145;
}
