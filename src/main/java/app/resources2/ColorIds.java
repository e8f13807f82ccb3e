/*
 * Holds int values for other code to read by field name, in three interleaved runs: color,
 * colorZero and colorHi. Every field is public static and not final, so reads go to the field at
 * run time, and an assignment anywhere changes the value for all later readers.
 */
package app.resources2;

public abstract class ColorIds {
    /**
     * The colorZero fields are declared between color01 and color05, yet their values sit above
     * every color and colorHi value, so declaration order here does not follow value order.
     */
    public static int color01 = 2131099791;
    public static int colorZero01 = 2131100806;
    public static int color02 = 2131099801;
    public static int colorZero02 = 2131100819;
    public static int color03 = 2131099816;
    public static int colorZero03 = 2131100820;
    public static int color04 = 2131099817;
    public static int colorZero04 = 2131100821;
    public static int color05 = 2131099823;
    public static int colorZero05 = 2131100822;
    /**
     * From color06 on, values keep rising with the suffix up to color26, with a jump of 234
     * between color15 and color16.
     */
    public static int color06 = 2131099897;
    public static int color07 = 2131099898;
    public static int color08 = 2131099901;
    public static int color09 = 2131099902;
    public static int color10 = 2131099903;
    public static int color11 = 2131099935;
    public static int color12 = 2131099964;
    public static int color13 = 2131099966;
    public static int color14 = 2131099968;
    public static int color15 = 2131099969;
    public static int color16 = 2131100203;
    public static int color17 = 2131100416;
    public static int color18 = 2131100590;
    public static int color19 = 2131100591;
    public static int color20 = 2131100592;
    public static int color21 = 2131100598;
    public static int color22 = 2131100601;
    public static int color23 = 2131100606;
    public static int color24 = 2131100607;
    public static int color25 = 2131100608;
    public static int color26 = 2131100609;

    /**
     * colorHi01 is one more than color26, so the colorHi run picks up where the color run ends and
     * rises through colorHi26.
     */
    public static int colorHi01 = 2131100610;
    public static int colorHi02 = 2131100611;
    public static int colorHi03 = 2131100612;
    public static int colorHi04 = 2131100613;
    public static int colorHi05 = 2131100614;
    public static int colorHi06 = 2131100615;
    public static int colorHi07 = 2131100620;
    public static int colorHi08 = 2131100621;
    public static int colorHi09 = 2131100679;
    public static int colorHi10 = 2131100680;
    public static int colorHi11 = 2131100682;
    public static int colorHi12 = 2131100686;
    public static int colorHi13 = 2131100687;
    public static int colorHi14 = 2131100688;
    public static int colorHi15 = 2131100700;
    public static int colorHi16 = 2131100701;
    public static int colorHi17 = 2131100702;
    public static int colorHi18 = 2131100703;
    public static int colorHi19 = 2131100704;
    public static int colorHi20 = 2131100725;
    public static int colorHi21 = 2131100727;
    public static int colorHi22 = 2131100748;
    public static int colorHi23 = 2131100749;
    public static int colorHi24 = 2131100750;
    public static int colorHi25 = 2131100759;
    public static int colorHi26 = 2131100793;
}
