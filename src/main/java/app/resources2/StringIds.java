/*
 * Holds int values in two runs, string01 to string26 and stringHi01 to stringHi07, as public
 * static fields read by name. None is final, so reads are not folded into callers at compile time,
 * and any assignment is seen by all later readers.
 */
package app.resources2;

public abstract class StringIds {
    /**
     * Values rise with the suffix, and string12 to string15 are consecutive.
     */
    public static int string01 = 2131886277;
    public static int string02 = 2131886279;
    public static int string03 = 2131886281;
    public static int string04 = 2131886302;
    public static int string05 = 2131886303;
    public static int string06 = 2131886304;
    public static int string07 = 2131886333;
    public static int string08 = 2131886407;
    public static int string09 = 2131886422;
    public static int string10 = 2131886481;
    public static int string11 = 2131886709;
    public static int string12 = 2131886719;
    public static int string13 = 2131886720;
    public static int string14 = 2131886721;
    public static int string15 = 2131886722;
    public static int string16 = 2131886735;
    public static int string17 = 2131886736;
    public static int string18 = 2131886741;
    public static int string19 = 2131886742;
    public static int string20 = 2131886743;
    public static int string21 = 2131886745;
    public static int string22 = 2131886746;
    public static int string23 = 2131886747;
    public static int string24 = 2131886754;
    public static int string25 = 2131886761;
    public static int string26 = 2131886762;

    /**
     * stringHi01 is one more than string26, and stringHi02 to stringHi05 follow it with no gaps.
     */
    public static int stringHi01 = 2131886763;
    public static int stringHi02 = 2131886764;
    public static int stringHi03 = 2131886765;
    public static int stringHi04 = 2131886766;
    public static int stringHi05 = 2131886767;
    public static int stringHi06 = 2131886829;
    public static int stringHi07 = 2131887050;
}
