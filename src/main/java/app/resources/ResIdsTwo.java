/*
 * Holds two blocks of public static, non-final int fields and no methods: letter-named fields set
 * to numeric literals, and named fields copied from the generated R.color class when the class
 * initializes. Callers read them through the class name, and any code may reassign them. Its
 * literals, 2131034148 through 2131035305, all lie below those in ResIdsThree and above
 * ResIdsOne.resIdA, so a name shared across the classes, such as resIdA, gives a different id in
 * each.
 */
package app.resources;

import com.selrivio.daldevan.R;

/**
 * Abstract with no declared constructor, so it is used only through its static fields.
 */
public abstract class ResIdsTwo {
    /**
     * Uppercase values rise with uneven gaps, starting from 2131034201 for A; resIdL at 2131035241
     * is 916 above resIdK at 2131034325.
     */
    public static int resIdA = 2131034201;

    public static int resIdB = 2131034202;

    public static int resIdC = 2131034211;

    public static int resIdD = 2131034217;

    public static int resIdE = 2131034250;

    public static int resIdF = 2131034305;

    public static int resIdG = 2131034310;

    public static int resIdH = 2131034317;

    public static int resIdI = 2131034323;

    public static int resIdJ = 2131034324;

    public static int resIdK = 2131034325;

    public static int resIdL = 2131035241;

    public static int resIdM = 2131035242;

    public static int resIdN = 2131035243;

    public static int resIdO = 2131035248;

    public static int resIdP = 2131035250;

    public static int resIdQ = 2131035251;

    public static int resIdR = 2131035258;

    public static int resIdS = 2131035267;

    public static int resIdT = 2131035268;

    public static int resIdU = 2131035271;

    public static int resIdV = 2131035272;

    public static int resIdW = 2131035275;

    public static int resIdX = 2131035276;

    public static int resIdY = 2131035277;

    public static int resIdZ = 2131035278;

    /**
     * Lowercase plain fields lie below every uppercase one, with resIdLowerZ at 2131034200 one
     * under resIdA. Each digit-0 field lies above them all, starting at 2131035279, one past
     * resIdZ.
     */
    public static int resIdLowerA = 2131034148;

    public static int resIdLowerA0 = 2131035279;

    public static int resIdLowerB = 2131034149;

    public static int resIdLowerB0 = 2131035281;

    public static int resIdLowerC = 2131034150;

    public static int resIdLowerC0 = 2131035282;

    public static int resIdLowerD = 2131034151;

    public static int resIdLowerD0 = 2131035283;

    public static int resIdLowerE = 2131034152;

    public static int resIdLowerE0 = 2131035284;

    public static int resIdLowerF = 2131034153;

    public static int resIdLowerF0 = 2131035288;

    public static int resIdLowerG = 2131034154;

    public static int resIdLowerG0 = 2131035289;

    public static int resIdLowerH = 2131034163;

    public static int resIdLowerH0 = 2131035290;

    public static int resIdLowerI = 2131034165;

    public static int resIdLowerI0 = 2131035301;

    public static int resIdLowerJ = 2131034167;

    /**
     * resIdLowerJ0 is the last digit-0 field; the letters k through z have only the plain field.
     */
    public static int resIdLowerJ0 = 2131035305;

    public static int resIdLowerK = 2131034169;

    public static int resIdLowerL = 2131034171;

    public static int resIdLowerM = 2131034173;

    public static int resIdLowerN = 2131034175;

    public static int resIdLowerO = 2131034177;

    public static int resIdLowerP = 2131034179;

    public static int resIdLowerQ = 2131034181;

    public static int resIdLowerR = 2131034183;

    public static int resIdLowerS = 2131034185;

    public static int resIdLowerT = 2131034189;

    public static int resIdLowerU = 2131034191;

    public static int resIdLowerV = 2131034193;

    public static int resIdLowerW = 2131034195;

    public static int resIdLowerX = 2131034196;

    public static int resIdLowerY = 2131034198;

    public static int resIdLowerZ = 2131034200;

    // The names the callers use, each the id of the app resource of that name.
    public static int avatarBg1 = R.color.avatarBg1;
    /**
     * Every field in this block comes from R.color, so each names a color resource, and a name
     * missing from R.color stops the class compiling.
     */
    public static int avatarBg2 = R.color.avatarBg2;
    public static int borderColor = R.color.borderColor;
    public static int cardBg = R.color.cardBg;
    public static int hintText = R.color.hintText;
    public static int iconBg1 = R.color.iconBg1;
    public static int iconBg2 = R.color.iconBg2;
    public static int inputBg = R.color.inputBg;
    public static int inputText1 = R.color.inputText1;
    public static int listContainerBorder2 = R.color.listContainerBorder2;
    public static int navBar = R.color.navBar;
    /**
     * The snake_case names copy their R.color fields exactly, so renaming the color resource
     * breaks this line.
     */
    public static int pkc_waiting_room_card_bg = R.color.pkc_waiting_room_card_bg;
    public static int pkc_waiting_room_t1_stroke_gradient_end = R.color.pkc_waiting_room_t1_stroke_gradient_end;
    public static int pkc_waiting_room_t1_stroke_gradient_start = R.color.pkc_waiting_room_t1_stroke_gradient_start;
    public static int placeholderText1 = R.color.placeholderText1;
    public static int placeholderText2 = R.color.placeholderText2;
    /**
     * popupBg2 here is R.color.popupBg2, while ResIdsThree.popupBg2 is R.drawable.popupBg2, so the
     * bare name has to be qualified by its class.
     */
    public static int popupBg2 = R.color.popupBg2;
    public static int primaryText1 = R.color.primaryText1;
    public static int primaryText2 = R.color.primaryText2;
    public static int profileCardBg1 = R.color.profileCardBg1;
    public static int profileCardBg2 = R.color.profileCardBg2;
    public static int secondaryText1 = R.color.secondaryText1;
    public static int secondaryText2 = R.color.secondaryText2;
    public static int share1 = R.color.share1;
    public static int share2 = R.color.share2;
    public static int shareCardBg2 = R.color.shareCardBg2;
    public static int success = R.color.success;
    public static int surfaceDark1 = R.color.surfaceDark1;
    public static int surfaceLight1 = R.color.surfaceLight1;
    public static int themeButtonText = R.color.themeButtonText;
    public static int title = R.color.title;
}
