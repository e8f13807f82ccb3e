/*
 * Holds fixed lookup tables for a board of 25 fields numbered 0 to 24 and answers topology queries
 * from them. The constructor fills three tables once: jump pairs per field, neighbours per field
 * in eight numbered directions, and one mirror mapping. The query methods then only read these
 * tables and do not check their arguments, so a field outside 0 to 24 or a direction outside 0 to
 * 7 throws ArrayIndexOutOfBoundsException. A result of -1 means there is no neighbour or no
 * matching jump.
 */
package app.board;

public final class Board25Topology implements BoardTopology {

    /**
     * Holds 24 - i at index i, so field 12 maps to itself and a second lookup returns the starting
     * field.
     */
    private final int[] mirror = new int[25];
    // Per field: pairs of {field jumped over, landing field}
    private int[][][] jumps = new int[25][][];
    // Per field: neighbour in each of 8 directions, -1 where there is none
    private int[][] moveTargets = new int[25][];

    /**
     * Runs its passes in a fixed order: default arrays for every field, then the explicit jump and
     * neighbour entries, then the mirror table. Later writes replace earlier ones, so the -1 fill
     * has to come before the neighbour assignments.
     */
    public Board25Topology() {
        for (int i = 0; i < 25; i++) {
            int[][] direction = new int[8][];
            for (int d = 0; d < 8; d++) {
                direction[d] = new int[2];
            }
            jumps[i] = direction;
        }
        // Marks all eight directions of every field as -1. The assignments below set only the
        // directions that lead to another field, so any direction they skip stays -1 and
        // moveTarget reports it as no neighbour.
        for (int i = 0; i < 25; i++) {
            int[] direction = new int[8];
            for (int d = 0; d < 8; d++) {
                direction[d] = -1;
            }
            moveTargets[i] = direction;
        }
        // Each field gets a list of its own length, from two pairs up to eight for field 12. A
        // pair is two steps in one direction: from 0, direction 5 reaches 6, and from 6, direction
        // 5 reaches 12, which matches {6, 12}.
        jumps[0] = new int[][]{{1, 2}, {6, 12}, {5, 10}};
        jumps[1] = new int[][]{{2, 3}, {6, 11}};
        jumps[2] = new int[][]{{1, 0}, {3, 4}, {8, 14}, {7, 12}, {6, 10}};
        jumps[3] = new int[][]{{2, 1}, {8, 13}};
        jumps[4] = new int[][]{{3, 2}, {9, 14}, {8, 12}};
        jumps[5] = new int[][]{{6, 7}, {10, 15}};
        jumps[6] = new int[][]{{7, 8}, {12, 18}, {11, 16}};
        jumps[7] = new int[][]{{6, 5}, {8, 9}, {12, 17}};
        jumps[8] = new int[][]{{7, 6}, {13, 18}, {12, 16}};
        jumps[9] = new int[][]{{8, 7}, {14, 19}};
        jumps[10] = new int[][]{{5, 0}, {6, 2}, {11, 12}, {16, 22}, {15, 20}};
        jumps[11] = new int[][]{{6, 1}, {12, 13}, {16, 21}};
        jumps[12] = new int[][]{{11, 10}, {6, 0}, {7, 2}, {8, 4}, {13, 14}, {18, 24}, {17, 22}, {16, 20}};
        jumps[13] = new int[][]{{12, 11}, {8, 3}, {18, 23}};
        jumps[14] = new int[][]{{13, 12}, {8, 2}, {9, 4}, {19, 24}, {18, 22}};
        jumps[15] = new int[][]{{10, 5}, {16, 17}};
        jumps[16] = new int[][]{{11, 6}, {12, 8}, {17, 18}};
        jumps[17] = new int[][]{{16, 15}, {12, 7}, {18, 19}};
        jumps[18] = new int[][]{{17, 16}, {12, 6}, {13, 8}};
        jumps[19] = new int[][]{{18, 17}, {14, 9}};
        jumps[20] = new int[][]{{15, 10}, {16, 12}, {21, 22}};
        jumps[21] = new int[][]{{16, 11}, {22, 23}};
        jumps[22] = new int[][]{{21, 20}, {16, 10}, {17, 12}, {18, 14}, {23, 24}};
        jumps[23] = new int[][]{{22, 21}, {18, 13}};
        jumps[24] = new int[][]{{23, 22}, {18, 12}, {19, 14}};
        // Fields 6, 8, 12, 16 and 18 set all eight directions, and every other field sets only
        // some. For example, field 0 sets directions 4, 5 and 6 and leaves the other five at -1.
        moveTargets[0][4] = 5;
        moveTargets[0][5] = 6;
        moveTargets[0][6] = 1;
        moveTargets[1][2] = 0;
        moveTargets[1][4] = 6;
        moveTargets[1][6] = 2;
        moveTargets[2][2] = 1;
        moveTargets[2][3] = 6;
        moveTargets[2][4] = 7;
        moveTargets[2][5] = 8;
        moveTargets[2][6] = 3;
        moveTargets[3][2] = 2;
        moveTargets[3][4] = 8;
        moveTargets[3][6] = 4;
        moveTargets[4][2] = 3;
        moveTargets[4][3] = 8;
        moveTargets[4][4] = 9;
        moveTargets[5][0] = 0;
        moveTargets[5][4] = 10;
        moveTargets[5][6] = 6;
        moveTargets[6][0] = 1;
        moveTargets[6][1] = 0;
        moveTargets[6][2] = 5;
        moveTargets[6][3] = 10;
        moveTargets[6][4] = 11;
        moveTargets[6][5] = 12;
        moveTargets[6][6] = 7;
        moveTargets[6][7] = 2;
        moveTargets[7][0] = 2;
        moveTargets[7][2] = 6;
        moveTargets[7][4] = 12;
        moveTargets[7][6] = 8;
        moveTargets[8][0] = 3;
        moveTargets[8][1] = 2;
        moveTargets[8][2] = 7;
        moveTargets[8][3] = 12;
        moveTargets[8][4] = 13;
        moveTargets[8][5] = 14;
        moveTargets[8][6] = 9;
        moveTargets[8][7] = 4;
        moveTargets[9][0] = 4;
        moveTargets[9][2] = 8;
        moveTargets[9][4] = 14;
        moveTargets[10][0] = 5;
        moveTargets[10][4] = 15;
        moveTargets[10][5] = 16;
        moveTargets[10][6] = 11;
        moveTargets[10][7] = 6;
        moveTargets[11][0] = 6;
        moveTargets[11][2] = 10;
        moveTargets[11][4] = 16;
        moveTargets[11][6] = 12;
        moveTargets[12][0] = 7;
        moveTargets[12][1] = 6;
        moveTargets[12][2] = 11;
        moveTargets[12][3] = 16;
        moveTargets[12][4] = 17;
        moveTargets[12][5] = 18;
        moveTargets[12][6] = 13;
        moveTargets[12][7] = 8;
        moveTargets[13][0] = 8;
        moveTargets[13][2] = 12;
        moveTargets[13][4] = 18;
        moveTargets[13][6] = 14;
        moveTargets[14][0] = 9;
        moveTargets[14][1] = 8;
        moveTargets[14][2] = 13;
        moveTargets[14][3] = 18;
        moveTargets[14][4] = 19;
        moveTargets[15][0] = 10;
        moveTargets[15][4] = 20;
        moveTargets[15][6] = 16;
        moveTargets[16][0] = 11;
        moveTargets[16][1] = 10;
        moveTargets[16][2] = 15;
        moveTargets[16][3] = 20;
        moveTargets[16][4] = 21;
        moveTargets[16][5] = 22;
        moveTargets[16][6] = 17;
        moveTargets[16][7] = 12;
        moveTargets[17][0] = 12;
        moveTargets[17][2] = 16;
        moveTargets[17][4] = 22;
        moveTargets[17][6] = 18;
        moveTargets[18][0] = 13;
        moveTargets[18][1] = 12;
        moveTargets[18][2] = 17;
        moveTargets[18][3] = 22;
        moveTargets[18][4] = 23;
        moveTargets[18][5] = 24;
        moveTargets[18][6] = 19;
        moveTargets[18][7] = 14;
        moveTargets[19][0] = 14;
        moveTargets[19][2] = 18;
        moveTargets[19][4] = 24;
        moveTargets[20][0] = 15;
        moveTargets[20][6] = 21;
        moveTargets[20][7] = 16;
        moveTargets[21][0] = 16;
        moveTargets[21][2] = 20;
        moveTargets[21][6] = 22;
        moveTargets[22][0] = 17;
        moveTargets[22][1] = 16;
        moveTargets[22][2] = 21;
        moveTargets[22][6] = 23;
        moveTargets[22][7] = 18;
        moveTargets[23][0] = 18;
        moveTargets[23][2] = 22;
        moveTargets[23][6] = 24;
        moveTargets[24][0] = 19;
        moveTargets[24][1] = 18;
        moveTargets[24][2] = 23;
        mirror[0] = 24;
        mirror[1] = 23;
        mirror[2] = 22;
        mirror[3] = 21;
        mirror[4] = 20;
        mirror[5] = 19;
        mirror[6] = 18;
        mirror[7] = 17;
        mirror[8] = 16;
        mirror[9] = 15;
        mirror[10] = 14;
        mirror[11] = 13;
        mirror[12] = 12;
        mirror[13] = 11;
        mirror[14] = 10;
        mirror[15] = 9;
        mirror[16] = 8;
        mirror[17] = 7;
        mirror[18] = 6;
        mirror[19] = 5;
        mirror[20] = 4;
        mirror[21] = 3;
        mirror[22] = 2;
        mirror[23] = 1;
        mirror[24] = 0;
    }

    /**
     * Scans the pairs of from in stored order and returns the landing field of the first pair
     * whose jumped-over field equals over. For example, from 12 over 6 gives 0, while from 0 over
     * 7 finds no pair and gives -1.
     */
    @Override
    public int jumpLanding(int from, int over) {
        int[][] direction = jumps[from];
        for (int[] jump : direction) {
            if (jump[0] == over) {
                return jump[1];
            }
        }
        return -1;
    }

    /**
     * Returns the stored per-field array itself, so a caller that writes into it changes what
     * jumpLanding and later callers see.
     */
    @Override
    public int[][] jumpsOf(int index) {
        return jumps[index];
    }

    /**
     * Returns the live eight-entry row for the field, with -1 where a direction has no neighbour;
     * writes by the caller reach the table.
     */
    @Override
    public int[] moveTargetsOf(int index) {
        return moveTargets[index];
    }

    /**
     * The axis argument is ignored, so every axis gives the same answer; for example, 3 maps to 21
     * for any axis.
     */
    @Override
    public int mirrorIndex(int index, int axis) {
        return mirror[index];
    }

    /**
     * Reads one cell with no range check; for example, from 0 direction 6 gives 1 and direction 0
     * gives -1.
     */
    @Override
    public int moveTarget(int from, int direction) {
        return moveTargets[from][direction];
    }
}
