/*
 * Gives each color resource its own static int field, copied from the generated R class when this
 * holder is first initialized. Eight name prefixes each have three fields: PlayerOne, PlayerTwo
 * and Primary. That makes twenty-four of the thirty-four fields. The rest are three sdkColor ids
 * and seven trailColor ids. Fields are sorted by name, so the three ids of a prefix sit together.
 */
package resources;

import com.selrivio.daldevan.R;

/**
 * Resource ids the callers read by name; not final, like the other id holders, and each set from
 * the app resource of the same name.
 */
public abstract class ColorIds {
    /**
     * Only the shared prefix links a player-one, player-two and primary id. This holder has no
     * array or map that groups them, so reading all three means naming three fields.
     */
    public static int alienPlayerOne = R.color.alienPlayerOne;
    public static int alienPlayerTwo = R.color.alienPlayerTwo;
    public static int alienPrimary = R.color.alienPrimary;
    public static int classicPlayerOne = R.color.classicPlayerOne;
    public static int classicPlayerTwo = R.color.classicPlayerTwo;
    public static int classicPrimary = R.color.classicPrimary;
    public static int denimPlayerOne = R.color.denimPlayerOne;
    public static int denimPlayerTwo = R.color.denimPlayerTwo;
    public static int denimPrimary = R.color.denimPrimary;
    public static int diwaliPlayerOne = R.color.diwaliPlayerOne;
    public static int diwaliPlayerTwo = R.color.diwaliPlayerTwo;
    public static int diwaliPrimary = R.color.diwaliPrimary;
    public static int neonPlayerOne = R.color.neonPlayerOne;
    public static int neonPlayerTwo = R.color.neonPlayerTwo;
    public static int neonPrimary = R.color.neonPrimary;
    public static int penguinPlayerOne = R.color.penguinPlayerOne;
    public static int penguinPlayerTwo = R.color.penguinPlayerTwo;
    public static int penguinPrimary = R.color.penguinPrimary;
    public static int piratePlayerOne = R.color.piratePlayerOne;
    public static int piratePlayerTwo = R.color.piratePlayerTwo;
    public static int piratePrimary = R.color.piratePrimary;
    /**
     * These numbers are kept as they stand. Sorted as strings, sdkColor4 comes after sdkColor38.
     */
    public static int sdkColor36 = R.color.sdkColor36;
    public static int sdkColor38 = R.color.sdkColor38;
    public static int sdkColor4 = R.color.sdkColor4;
    /**
     * Seven trail ids, numbered 1 to 7 with no gap. As separate fields they cannot be indexed by
     * that number from this class.
     */
    public static int trailColor1 = R.color.trailColor1;
    public static int trailColor2 = R.color.trailColor2;
    public static int trailColor3 = R.color.trailColor3;
    public static int trailColor4 = R.color.trailColor4;
    public static int trailColor5 = R.color.trailColor5;
    public static int trailColor6 = R.color.trailColor6;
    public static int trailColor7 = R.color.trailColor7;
    public static int woodenPlayerOne = R.color.woodenPlayerOne;
    public static int woodenPlayerTwo = R.color.woodenPlayerTwo;
    public static int woodenPrimary = R.color.woodenPrimary;
}
