/*
 * Holds two blocks of public static int fields and no methods: letter-and-digit-named fields set
 * to numeric literals, and descriptively named fields copied from the generated R.drawable and
 * R.color classes when this class initializes. Callers read them through the class name, and
 * several names recur in the sibling classes with other values, so each use has to be qualified by
 * its class. No field is final, so any code can overwrite one for every later reader, and none is
 * a constant expression usable as a switch case label. The literals are not read from R, so
 * changing the resources leaves them unchanged.
 */
package app.resources;

import com.selrivio.daldevan.R;

/**
 * Being abstract with no declared constructor, the class can't be instantiated with new; it serves
 * only as a holder reached statically.
 */
public abstract class ResIdsThree {
    /**
     * Uppercase fields without a digit rise by one from resIdA at 2131165334 through resIdW at
     * 2131165356, then skip 2131165357 and 2131165360, so a letter's value is not resIdA plus its
     * alphabet position: X is 23 letters after A, but resIdX is 24 above it.
     */
    public static int resIdA = 2131165334;

    /**
     * The uppercase digit-0 group has no gaps, running from 2131165418 for A to 2131165443 for Z,
     * so here the offset rule does hold: resIdC0 is 2131165418 + 2 = 2131165420.
     */
    public static int resIdA0 = 2131165418;

    /**
     * The uppercase digit-1 group is also gapless, with 2131165470 for A through 2131165495 for Z,
     * giving 26 values for 26 letters.
     */
    public static int resIdA1 = 2131165470;

    /**
     * The uppercase digit-2 group is gapless as well, running 2131165522 to 2131165547; the
     * lowercase digit-3 group begins at the next number, 2131165548.
     */
    public static int resIdA2 = 2131165522;

    /**
     * From the digit-3 group on, the steps are uneven: resIdB3 is four above resIdA3, resIdC3 two
     * above resIdB3, and resIdE3 one above resIdD3, so each value must be read by its name and
     * never computed.
     */
    public static int resIdA3 = 2131165586;

    /**
     * The uppercase digit-4 group starts at 2131166150, well above resIdZ3 at 2131165717, with the
     * whole lowercase digit-4 group, 2131165721 through 2131166148, lying between them.
     */
    public static int resIdA4 = 2131166150;

    public static int resIdB = 2131165335;

    public static int resIdB0 = 2131165419;

    public static int resIdB1 = 2131165471;

    public static int resIdB2 = 2131165523;

    public static int resIdB3 = 2131165590;

    public static int resIdB4 = 2131166152;

    public static int resIdC = 2131165336;

    public static int resIdC0 = 2131165420;

    public static int resIdC1 = 2131165472;

    public static int resIdC2 = 2131165524;

    public static int resIdC3 = 2131165592;

    public static int resIdC4 = 2131166153;

    public static int resIdD = 2131165337;

    public static int resIdD0 = 2131165421;

    public static int resIdD1 = 2131165473;

    public static int resIdD2 = 2131165525;

    public static int resIdD3 = 2131165595;

    public static int resIdD4 = 2131166154;

    public static int resIdE = 2131165338;

    public static int resIdE0 = 2131165422;

    public static int resIdE1 = 2131165474;

    public static int resIdE2 = 2131165526;

    public static int resIdE3 = 2131165596;

    public static int resIdE4 = 2131166155;

    public static int resIdF = 2131165339;

    public static int resIdF0 = 2131165423;

    public static int resIdF1 = 2131165475;

    public static int resIdF2 = 2131165527;

    /**
     * resIdF3 at 2131165619 is 23 above resIdE3 at 2131165596, the first wide step in the digit-3
     * group.
     */
    public static int resIdF3 = 2131165619;

    public static int resIdF4 = 2131166156;

    public static int resIdG = 2131165340;

    public static int resIdG0 = 2131165424;

    public static int resIdG1 = 2131165476;

    public static int resIdG2 = 2131165528;

    public static int resIdG3 = 2131165627;

    public static int resIdG4 = 2131166157;

    public static int resIdH = 2131165341;

    public static int resIdH0 = 2131165425;

    public static int resIdH1 = 2131165477;

    public static int resIdH2 = 2131165529;

    public static int resIdH3 = 2131165629;

    public static int resIdH4 = 2131166158;

    public static int resIdI = 2131165342;

    public static int resIdI0 = 2131165426;

    public static int resIdI1 = 2131165478;

    public static int resIdI2 = 2131165530;

    public static int resIdI3 = 2131165631;

    public static int resIdI4 = 2131166159;

    public static int resIdJ = 2131165343;

    public static int resIdJ0 = 2131165427;

    public static int resIdJ1 = 2131165479;

    public static int resIdJ2 = 2131165531;

    public static int resIdJ3 = 2131165635;

    public static int resIdJ4 = 2131166160;

    public static int resIdK = 2131165344;

    public static int resIdK0 = 2131165428;

    public static int resIdK1 = 2131165480;

    public static int resIdK2 = 2131165532;

    public static int resIdK3 = 2131165638;

    public static int resIdK4 = 2131166161;

    public static int resIdL = 2131165345;

    public static int resIdL0 = 2131165429;

    public static int resIdL1 = 2131165481;

    public static int resIdL2 = 2131165533;

    public static int resIdL3 = 2131165641;

    public static int resIdL4 = 2131166162;

    public static int resIdM = 2131165346;

    public static int resIdM0 = 2131165430;

    public static int resIdM1 = 2131165482;

    public static int resIdM2 = 2131165534;

    public static int resIdM3 = 2131165642;

    public static int resIdM4 = 2131166163;

    public static int resIdN = 2131165347;

    public static int resIdN0 = 2131165431;

    public static int resIdN1 = 2131165483;

    public static int resIdN2 = 2131165535;

    public static int resIdN3 = 2131165645;

    public static int resIdN4 = 2131166164;

    public static int resIdO = 2131165348;

    public static int resIdO0 = 2131165432;

    public static int resIdO1 = 2131165484;

    public static int resIdO2 = 2131165536;

    public static int resIdO3 = 2131165653;

    public static int resIdO4 = 2131166166;

    public static int resIdP = 2131165349;

    public static int resIdP0 = 2131165433;

    public static int resIdP1 = 2131165485;

    public static int resIdP2 = 2131165537;

    public static int resIdP3 = 2131165656;

    public static int resIdP4 = 2131166167;

    public static int resIdQ = 2131165350;

    public static int resIdQ0 = 2131165434;

    public static int resIdQ1 = 2131165486;

    public static int resIdQ2 = 2131165538;

    public static int resIdQ3 = 2131165657;

    public static int resIdQ4 = 2131166170;

    public static int resIdR = 2131165351;

    public static int resIdR0 = 2131165435;

    public static int resIdR1 = 2131165487;

    public static int resIdR2 = 2131165539;

    public static int resIdR3 = 2131165661;

    public static int resIdR4 = 2131166171;

    public static int resIdS = 2131165352;

    public static int resIdS0 = 2131165436;

    public static int resIdS1 = 2131165488;

    public static int resIdS2 = 2131165540;

    /**
     * resIdS3 at 2131165693 is 32 above resIdR3 at 2131165661; after it the group tightens again,
     * with T3 to U3 and V3 through Z3 each one apart.
     */
    public static int resIdS3 = 2131165693;

    public static int resIdS4 = 2131166177;

    public static int resIdT = 2131165353;

    public static int resIdT0 = 2131165437;

    public static int resIdT1 = 2131165489;

    public static int resIdT2 = 2131165541;

    public static int resIdT3 = 2131165704;

    public static int resIdT4 = 2131166178;

    public static int resIdU = 2131165354;

    public static int resIdU0 = 2131165438;

    public static int resIdU1 = 2131165490;

    public static int resIdU2 = 2131165542;

    public static int resIdU3 = 2131165705;

    public static int resIdU4 = 2131166179;

    public static int resIdV = 2131165355;

    public static int resIdV0 = 2131165439;

    public static int resIdV1 = 2131165491;

    public static int resIdV2 = 2131165543;

    public static int resIdV3 = 2131165713;

    public static int resIdV4 = 2131166180;

    public static int resIdW = 2131165356;

    public static int resIdW0 = 2131165440;

    public static int resIdW1 = 2131165492;

    public static int resIdW2 = 2131165544;

    public static int resIdW3 = 2131165714;

    /**
     * resIdW4 at 2131166183 is three above resIdV4 at 2131166180; after it X4, Y4 and Z4 each rise
     * by one.
     */
    public static int resIdW4 = 2131166183;

    public static int resIdX = 2131165358;

    public static int resIdX0 = 2131165441;

    public static int resIdX1 = 2131165493;

    public static int resIdX2 = 2131165545;

    public static int resIdX3 = 2131165715;

    public static int resIdX4 = 2131166184;

    public static int resIdY = 2131165359;

    public static int resIdY0 = 2131165442;

    public static int resIdY1 = 2131165494;

    public static int resIdY2 = 2131165546;

    public static int resIdY3 = 2131165716;

    public static int resIdY4 = 2131166185;

    public static int resIdZ = 2131165361;

    public static int resIdZ0 = 2131165443;

    public static int resIdZ1 = 2131165495;

    public static int resIdZ2 = 2131165547;

    public static int resIdZ3 = 2131165717;

    /**
     * resIdZ4, at 2131166186, is the highest uppercase value and sits one below resIdLowerA5 at
     * 2131166187, the first of the lowercase digit-5 group.
     */
    public static int resIdZ4 = 2131166186;

    /**
     * The lowercase fields interleave with the uppercase ones by digit: lowercase plain, uppercase
     * plain, lowercase 0, uppercase 0, and so on through digit 4, then lowercase 5. Read in that
     * order, each value is larger than the one before it, so no two numeric fields in this class
     * share a value. The plain lowercase group itself runs from 2131165306 to 2131165333.
     */
    public static int resIdLowerA = 2131165306;

    /**
     * The lowercase digit-0 group skips 2131165391 and 2131165392 between b and c, and 2131165396
     * between e and f, then runs gaplessly from resIdLowerF0 at 2131165397 to resIdLowerZ0 at
     * 2131165417.
     */
    public static int resIdLowerA0 = 2131165389;

    /**
     * The lowercase digit-1 and digit-2 groups are gapless, at 2131165444–2131165469 and
     * 2131165496–2131165521, and each ends one below the uppercase group of the same digit.
     */
    public static int resIdLowerA1 = 2131165444;

    public static int resIdLowerA2 = 2131165496;

    /**
     * The lowercase digit-3 group rises by one from a at 2131165548 through x at 2131165571.
     */
    public static int resIdLowerA3 = 2131165548;

    /**
     * The lowercase digit-4 group holds the widest gaps in the class, spanning from 2131165721 for
     * a up to 2131166148 for z.
     */
    public static int resIdLowerA4 = 2131165721;

    /**
     * Only the letters a through m have a lowercase digit-5 field, and no uppercase letter has
     * one, so a reference to resIdLowerN5 or resIdA5 does not compile.
     */
    public static int resIdLowerA5 = 2131166187;

    public static int resIdLowerB = 2131165307;

    public static int resIdLowerB0 = 2131165390;

    public static int resIdLowerB1 = 2131165445;

    public static int resIdLowerB2 = 2131165497;

    public static int resIdLowerB3 = 2131165549;

    public static int resIdLowerB4 = 2131165728;

    public static int resIdLowerB5 = 2131166188;

    public static int resIdLowerC = 2131165308;

    public static int resIdLowerC0 = 2131165393;

    public static int resIdLowerC1 = 2131165446;

    public static int resIdLowerC2 = 2131165498;

    public static int resIdLowerC3 = 2131165550;

    public static int resIdLowerC4 = 2131165734;

    public static int resIdLowerC5 = 2131166189;

    public static int resIdLowerD = 2131165309;

    public static int resIdLowerD0 = 2131165394;

    public static int resIdLowerD1 = 2131165447;

    public static int resIdLowerD2 = 2131165499;

    public static int resIdLowerD3 = 2131165551;

    public static int resIdLowerD4 = 2131165736;

    public static int resIdLowerD5 = 2131166190;

    public static int resIdLowerE = 2131165310;

    public static int resIdLowerE0 = 2131165395;

    public static int resIdLowerE1 = 2131165448;

    public static int resIdLowerE2 = 2131165500;

    public static int resIdLowerE3 = 2131165552;

    public static int resIdLowerE4 = 2131165737;

    public static int resIdLowerE5 = 2131166191;

    public static int resIdLowerF = 2131165311;

    public static int resIdLowerF0 = 2131165397;

    public static int resIdLowerF1 = 2131165449;

    public static int resIdLowerF2 = 2131165501;

    public static int resIdLowerF3 = 2131165553;

    public static int resIdLowerF4 = 2131165743;

    public static int resIdLowerF5 = 2131166192;

    public static int resIdLowerG = 2131165312;

    public static int resIdLowerG0 = 2131165398;

    public static int resIdLowerG1 = 2131165450;

    public static int resIdLowerG2 = 2131165502;

    public static int resIdLowerG3 = 2131165554;

    /**
     * resIdLowerG4 at 2131165776 is 33 above resIdLowerF4 at 2131165743, and resIdLowerH4 at
     * 2131165812 is another 36 above it.
     */
    public static int resIdLowerG4 = 2131165776;

    /**
     * resIdLowerG5 at 2131166204 is 12 above resIdLowerF5 at 2131166192, while a through f of the
     * digit-5 group rise by one from 2131166187.
     */
    public static int resIdLowerG5 = 2131166204;

    public static int resIdLowerH = 2131165313;

    public static int resIdLowerH0 = 2131165399;

    public static int resIdLowerH1 = 2131165451;

    public static int resIdLowerH2 = 2131165503;

    public static int resIdLowerH3 = 2131165555;

    public static int resIdLowerH4 = 2131165812;

    public static int resIdLowerH5 = 2131166205;

    public static int resIdLowerI = 2131165314;

    public static int resIdLowerI0 = 2131165400;

    public static int resIdLowerI1 = 2131165452;

    public static int resIdLowerI2 = 2131165504;

    public static int resIdLowerI3 = 2131165556;

    /**
     * resIdLowerI4 at 2131166070 is 258 above resIdLowerH4, the largest step between neighbouring
     * letters in this class.
     */
    public static int resIdLowerI4 = 2131166070;

    public static int resIdLowerI5 = 2131166206;

    public static int resIdLowerJ = 2131165315;

    public static int resIdLowerJ0 = 2131165401;

    public static int resIdLowerJ1 = 2131165453;

    public static int resIdLowerJ2 = 2131165505;

    public static int resIdLowerJ3 = 2131165557;

    public static int resIdLowerJ4 = 2131166100;

    public static int resIdLowerJ5 = 2131166207;

    public static int resIdLowerK = 2131165316;

    public static int resIdLowerK0 = 2131165402;

    public static int resIdLowerK1 = 2131165454;

    public static int resIdLowerK2 = 2131165506;

    public static int resIdLowerK3 = 2131165558;

    public static int resIdLowerK4 = 2131166108;

    public static int resIdLowerK5 = 2131166211;

    public static int resIdLowerL = 2131165317;

    public static int resIdLowerL0 = 2131165403;

    public static int resIdLowerL1 = 2131165455;

    public static int resIdLowerL2 = 2131165507;

    public static int resIdLowerL3 = 2131165559;

    public static int resIdLowerL4 = 2131166121;

    public static int resIdLowerL5 = 2131166212;

    public static int resIdLowerM = 2131165318;

    public static int resIdLowerM0 = 2131165404;

    public static int resIdLowerM1 = 2131165456;

    public static int resIdLowerM2 = 2131165508;

    public static int resIdLowerM3 = 2131165560;

    public static int resIdLowerM4 = 2131166125;

    /**
     * resIdLowerM5, at 2131166216, is the last digit-5 field and the highest literal in the class.
     */
    public static int resIdLowerM5 = 2131166216;

    public static int resIdLowerN = 2131165319;

    public static int resIdLowerN0 = 2131165405;

    public static int resIdLowerN1 = 2131165457;

    public static int resIdLowerN2 = 2131165509;

    public static int resIdLowerN3 = 2131165561;

    /**
     * From n on, the lowercase letters stop at digit 4, so each of them has six fields rather than
     * seven.
     */
    public static int resIdLowerN4 = 2131166128;

    public static int resIdLowerO = 2131165320;

    public static int resIdLowerO0 = 2131165406;

    public static int resIdLowerO1 = 2131165458;

    public static int resIdLowerO2 = 2131165510;

    public static int resIdLowerO3 = 2131165562;

    public static int resIdLowerO4 = 2131166129;

    public static int resIdLowerP = 2131165321;

    public static int resIdLowerP0 = 2131165407;

    public static int resIdLowerP1 = 2131165459;

    public static int resIdLowerP2 = 2131165511;

    public static int resIdLowerP3 = 2131165563;

    public static int resIdLowerP4 = 2131166130;

    public static int resIdLowerQ = 2131165322;

    public static int resIdLowerQ0 = 2131165408;

    public static int resIdLowerQ1 = 2131165460;

    public static int resIdLowerQ2 = 2131165512;

    public static int resIdLowerQ3 = 2131165564;

    public static int resIdLowerQ4 = 2131166131;

    public static int resIdLowerR = 2131165323;

    public static int resIdLowerR0 = 2131165409;

    public static int resIdLowerR1 = 2131165461;

    public static int resIdLowerR2 = 2131165513;

    public static int resIdLowerR3 = 2131165565;

    public static int resIdLowerR4 = 2131166132;

    public static int resIdLowerS = 2131165324;

    public static int resIdLowerS0 = 2131165410;

    public static int resIdLowerS1 = 2131165462;

    public static int resIdLowerS2 = 2131165514;

    public static int resIdLowerS3 = 2131165566;

    public static int resIdLowerS4 = 2131166133;

    public static int resIdLowerT = 2131165325;

    public static int resIdLowerT0 = 2131165411;

    public static int resIdLowerT1 = 2131165463;

    public static int resIdLowerT2 = 2131165515;

    public static int resIdLowerT3 = 2131165567;

    public static int resIdLowerT4 = 2131166134;

    public static int resIdLowerU = 2131165326;

    public static int resIdLowerU0 = 2131165412;

    public static int resIdLowerU1 = 2131165464;

    public static int resIdLowerU2 = 2131165516;

    public static int resIdLowerU3 = 2131165568;

    public static int resIdLowerU4 = 2131166135;

    public static int resIdLowerV = 2131165327;

    public static int resIdLowerV0 = 2131165413;

    public static int resIdLowerV1 = 2131165465;

    public static int resIdLowerV2 = 2131165517;

    public static int resIdLowerV3 = 2131165569;

    public static int resIdLowerV4 = 2131166138;

    public static int resIdLowerW = 2131165328;

    public static int resIdLowerW0 = 2131165414;

    public static int resIdLowerW1 = 2131165466;

    public static int resIdLowerW2 = 2131165518;

    public static int resIdLowerW3 = 2131165570;

    public static int resIdLowerW4 = 2131166139;

    public static int resIdLowerX = 2131165329;

    public static int resIdLowerX0 = 2131165415;

    public static int resIdLowerX1 = 2131165467;

    public static int resIdLowerX2 = 2131165519;

    public static int resIdLowerX3 = 2131165571;

    public static int resIdLowerX4 = 2131166145;

    public static int resIdLowerY = 2131165330;

    public static int resIdLowerY0 = 2131165416;

    public static int resIdLowerY1 = 2131165468;

    public static int resIdLowerY2 = 2131165520;

    /**
     * resIdLowerY3 at 2131165576 is where the lowercase digit-3 run breaks: it is five above x,
     * and z follows three higher at 2131165579.
     */
    public static int resIdLowerY3 = 2131165576;

    public static int resIdLowerY4 = 2131166146;

    /**
     * resIdLowerZ at 2131165333 is three above resIdLowerY, the only gap in the plain lowercase
     * group, which otherwise rises by one from a at 2131165306.
     */
    public static int resIdLowerZ = 2131165333;

    public static int resIdLowerZ0 = 2131165417;

    public static int resIdLowerZ1 = 2131165469;

    public static int resIdLowerZ2 = 2131165521;

    public static int resIdLowerZ3 = 2131165579;

    /**
     * resIdLowerZ4, at 2131166148, is two below resIdA4, so the lowercase digit-4 group ends just
     * before the uppercase one begins.
     */
    public static int resIdLowerZ4 = 2131166148;

    // The names the callers use, each the id of the app resource of that name.
    public static int avatarBorder2 = R.drawable.avatarBorder2;
    /**
     * Unlike the literals above, these values come from R at class initialization, so they follow
     * the resources on each build; a field here whose name is gone from R stops the class
     * compiling.
     */
    public static int back = R.drawable.back;
    public static int background = R.drawable.background;
    public static int badge1 = R.drawable.badge1;
    public static int badge2 = R.drawable.badge2;
    public static int badgeReveal1 = R.drawable.badgeReveal1;
    public static int badgeReveal2 = R.drawable.badgeReveal2;
    /**
     * button1, button2, label1, label2, status1, status2, timer1 and timer2 take color ids from
     * R.color, while the rest of this block takes drawable ids, so pass these only where a color
     * resource is expected.
     */
    public static int button1 = R.color.button1;
    public static int button2 = R.color.button2;
    public static int cardBg1 = R.drawable.cardBg1;
    public static int cardBg2 = R.drawable.cardBg2;
    public static int check = R.drawable.check;
    public static int close = R.drawable.close;
    public static int closeButton1 = R.drawable.closeButton1;
    public static int closeButton2 = R.drawable.closeButton2;
    public static int container1 = R.drawable.container1;
    public static int container2 = R.drawable.container2;
    public static int cursorMarker = R.drawable.cursorMarker;
    public static int divider = R.drawable.divider;
    public static int dot2 = R.drawable.dot2;
    public static int emptyState1 = R.drawable.emptyState1;
    public static int emptyState2 = R.drawable.emptyState2;
    public static int frame2 = R.drawable.frame2;
    public static int label1 = R.color.label1;
    public static int label2 = R.color.label2;
    public static int loader = R.drawable.loader;
    public static int loaderIcon = R.drawable.loaderIcon;
    public static int logo1 = R.drawable.logo1;
    public static int logo2 = R.drawable.logo2;
    public static int multiPlayerIcon = R.drawable.multiPlayerIcon;
    public static int noNetwork = R.drawable.noNetwork;
    public static int onlineIcon = R.drawable.onlineIcon;
    public static int opponentIconModeOne = R.drawable.opponentIconModeOne;
    public static int overlay1 = R.drawable.overlay1;
    public static int overlay2 = R.drawable.overlay2;
    public static int panelBg1 = R.drawable.panelBg1;
    public static int panelBg2 = R.drawable.panelBg2;
    public static int placeholder1 = R.drawable.placeholder1;
    public static int placeholder2 = R.drawable.placeholder2;
    public static int playWithFriendsIcon = R.drawable.playWithFriendsIcon;
    public static int popupBg1 = R.drawable.popupBg1;
    /**
     * This popupBg2 holds R.drawable.popupBg2, while ResIdsTwo.popupBg2 holds R.color.popupBg2;
     * static imports of both would make the bare name ambiguous.
     */
    public static int popupBg2 = R.drawable.popupBg2;
    public static int popupFg1 = R.drawable.popupFg1;
    public static int popupFg2 = R.drawable.popupFg2;
    public static int popupFgImage1 = R.drawable.popupFgImage1;
    public static int popupFgImage2 = R.drawable.popupFgImage2;
    public static int progressBar1 = R.drawable.progressBar1;
    public static int progressBar2 = R.drawable.progressBar2;
    /**
     * The resId-prefixed names from here to resIdWaterSort are drawable ids read from R, unlike
     * the resIdA to resIdLowerZ4 literals earlier, despite the shared prefix.
     */
    public static int resIdAlignGame = R.drawable.resIdAlignGame;
    public static int resIdBallSort = R.drawable.resIdBallSort;
    public static int resIdBead12 = R.drawable.resIdBead12;
    public static int resIdCheckers = R.drawable.resIdCheckers;
    public static int resIdChess = R.drawable.resIdChess;
    public static int resIdDominoes = R.drawable.resIdDominoes;
    public static int resIdFourInARow = R.drawable.resIdFourInARow;
    public static int resIdGoatAndTiger = R.drawable.resIdGoatAndTiger;
    public static int resIdMancala = R.drawable.resIdMancala;
    public static int resIdSortIt = R.drawable.resIdSortIt;
    public static int resIdSudoku = R.drawable.resIdSudoku;
    public static int resIdThreeMenMorris = R.drawable.resIdThreeMenMorris;
    public static int resIdTicTacToe = R.drawable.resIdTicTacToe;
    public static int resIdUnblockCar = R.drawable.resIdUnblockCar;
    public static int resIdUnblockIt = R.drawable.resIdUnblockIt;
    public static int resIdWaterSort = R.drawable.resIdWaterSort;
    public static int screenBg = R.drawable.screenBg;
    public static int search = R.drawable.search;
    public static int selected1 = R.drawable.selected1;
    public static int selected2 = R.drawable.selected2;
    public static int separator1 = R.drawable.separator1;
    public static int separator2 = R.drawable.separator2;
    public static int shadow1 = R.drawable.shadow1;
    public static int shadow2 = R.drawable.shadow2;
    public static int singlePlayerIcon = R.drawable.singlePlayerIcon;
    public static int star1 = R.drawable.star1;
    public static int star2 = R.drawable.star2;
    public static int status1 = R.color.status1;
    public static int status2 = R.color.status2;
    public static int timer1 = R.color.timer1;
    public static int timer2 = R.color.timer2;
    /**
     * whatsNewResId ends the class, which has no methods, so adding an id means adding a field
     * here and a resource of the matching name for R.
     */
    public static int whatsNewResId = R.drawable.whatsNewResId;
}
