/*
 * Declares the lookups that the board classes answer: jump landings, mirrored fields, neighbours
 * by direction and per-field tables.
 */
package app.board;

public interface BoardTopology {

    int jumpLanding(int from, int over);

    int mirrorIndex(int index, int axis);

    int moveTarget(int from, int direction);

    int[][] jumpsOf(int index);

    int[] moveTargetsOf(int index);
}
