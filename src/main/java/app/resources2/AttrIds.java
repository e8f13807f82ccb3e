/*
 * Holds a fixed set of int values in public static fields that other code reads through the class
 * name; nothing here computes or checks them. The fields are not final, so the compiler does not
 * copy their values into callers: each read fetches the field, and any code can reassign one for
 * every later reader.
 */
package app.resources2;

/**
 * Declared abstract with only static fields, so no instance is made and the class serves purely as
 * a namespace.
 */
public abstract class AttrIds {
    /**
     * Within this run, values rise with the number in the name from attr01 to attr26, with gaps
     * between some neighbours and none between attr07, attr08 and attr09.
     */
    public static int attr01 = 2130903179;
    public static int attr02 = 2130903265;
    public static int attr03 = 2130903332;
    public static int attr04 = 2130903348;
    public static int attr05 = 2130903355;
    public static int attr06 = 2130903426;
    public static int attr07 = 2130903510;
    public static int attr08 = 2130903511;
    public static int attr09 = 2130903512;
    public static int attr10 = 2130903633;
    public static int attr11 = 2130903641;
    public static int attr12 = 2130903738;
    public static int attr13 = 2130903739;
    public static int attr14 = 2130903937;
    public static int attr15 = 2130903940;
    public static int attr16 = 2130903941;
    public static int attr17 = 2130903955;
    public static int attr18 = 2130903963;
    public static int attr19 = 2130903966;
    public static int attr20 = 2130903976;
    public static int attr21 = 2130903983;
    public static int attr22 = 2130904020;
    public static int attr23 = 2130904034;
    public static int attr24 = 2130904037;
    public static int attr25 = 2130904038;
    public static int attr26 = 2130904040;

    /**
     * The attrHi run continues above the first one: attrHi01 is two more than attr26, and its
     * values also rise with the number up to attrHi18.
     */
    public static int attrHi01 = 2130904042;
    public static int attrHi02 = 2130904043;
    public static int attrHi03 = 2130904044;
    public static int attrHi04 = 2130904049;
    public static int attrHi05 = 2130904050;
    public static int attrHi06 = 2130904052;
    public static int attrHi07 = 2130904072;
    public static int attrHi08 = 2130904090;
    public static int attrHi09 = 2130904210;
    public static int attrHi10 = 2130904221;
    public static int attrHi11 = 2130904255;
    public static int attrHi12 = 2130904257;
    public static int attrHi13 = 2130904258;
    public static int attrHi14 = 2130904297;
    public static int attrHi15 = 2130904298;
    public static int attrHi16 = 2130904403;
    public static int attrHi17 = 2130904437;
    public static int attrHi18 = 2130904572;
}
