/*
 * Holds int values for callers to read by field name: view01 to view26 and viewHi01 to viewHi17 as
 * fixed numbers, plus snackbarText taken from the imported R class. All fields are set together
 * when the class is first used, and none is final, so an assignment from any code changes what
 * every later reader sees.
 */
package app.resources2;

import com.selrivio.daldevan.R;

public abstract class ViewIds {
    /**
     * Values rise with the suffix through view26; viewHi01 resumes three above view26 and rises
     * through viewHi17.
     */
    public static int view01 = 2131296449;
    public static int view02 = 2131296463;
    public static int view03 = 2131296465;
    public static int view04 = 2131296565;
    public static int view05 = 2131296601;
    public static int view06 = 2131296602;
    public static int view07 = 2131296683;
    public static int view08 = 2131296722;
    public static int view09 = 2131296918;
    public static int view10 = 2131296919;
    public static int view11 = 2131296920;
    public static int view12 = 2131296923;
    public static int view13 = 2131296925;
    public static int view14 = 2131296926;
    public static int view15 = 2131296928;
    public static int view16 = 2131296935;
    public static int view17 = 2131297132;
    public static int view18 = 2131297134;
    public static int view19 = 2131297135;
    public static int view20 = 2131297136;
    public static int view21 = 2131297137;
    public static int view22 = 2131297139;
    public static int view23 = 2131297140;
    public static int view24 = 2131297141;
    public static int view25 = 2131297142;
    public static int view26 = 2131297143;

    public static int viewHi01 = 2131297146;
    public static int viewHi02 = 2131297156;
    public static int viewHi03 = 2131297158;
    public static int viewHi04 = 2131297162;
    public static int viewHi05 = 2131297163;
    public static int viewHi06 = 2131297298;
    public static int viewHi07 = 2131297313;
    public static int viewHi08 = 2131297314;
    public static int viewHi09 = 2131297390;
    public static int viewHi10 = 2131297391;
    public static int viewHi11 = 2131297393;
    public static int viewHi12 = 2131297394;
    public static int viewHi13 = 2131297395;
    public static int viewHi14 = 2131297396;
    public static int viewHi15 = 2131297397;
    public static int viewHi16 = 2131297398;
    public static int viewHi17 = 2131297600;

    // The names the callers use, each the id of the app resource of that name.
    public static int snackbarText = R.id.snackbar_text;
}
