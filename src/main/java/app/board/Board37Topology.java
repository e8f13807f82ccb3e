/*
 * Holds fixed lookup tables for a board of 37 fields numbered 0 to 36 and answers topology queries
 * from them. The constructor builds the jump pairs, the neighbours in eight numbered directions
 * and two mirror tables, and the methods then only read them. mirrorIndex is the only query that
 * chooses between tables, and it decides by its axis argument. Arguments are not checked, so an
 * out-of-range field or direction throws ArrayIndexOutOfBoundsException, and -1 signals no
 * neighbour or no matching jump.
 */
package app.board;

/**
 * Unlike the 25-field board, this one keeps two mirror tables, so the axis passed to mirrorIndex
 * changes the result.
 */
public final class Board37Topology implements BoardTopology {

    /**
     * Swaps whole groups of fields: 0–2 with 34–36, 3–5 with 31–33, 6–10 with 26–30 and 11–15 with
     * 21–25, while 16 to 20 map to themselves.
     */
    private final int[] primaryMirror = new int[37];
    /**
     * Holds 36 - i at index i, so only field 18 maps to itself.
     */
    private final int[] secondaryMirror = new int[37];
    // Per field: pairs of {field jumped over, landing field}
    private int[][][] jumps = new int[37][][];
    // Per field: neighbour in each of 8 directions, -1 where there is none
    private int[][] moveTargets = new int[37][];

    /**
     * Uses the same pass order as the smaller board: default arrays first, then the -1 neighbour
     * fill, then the explicit jump, neighbour and mirror entries, each write replacing what was
     * there.
     */
    public Board37Topology() {
        for (int i = 0; i < 37; i++) {
            int[][] direction = new int[8][];
            for (int d = 0; d < 8; d++) {
                direction[d] = new int[2];
            }
            jumps[i] = direction;
        }
        // Every direction starts at -1, so any direction that the assignments below skip reads as
        // no neighbour.
        for (int i = 0; i < 37; i++) {
            int[] direction = new int[8];
            for (int d = 0; d < 8; d++) {
                direction[d] = -1;
            }
            moveTargets[i] = direction;
        }
        // Lists vary from one pair, for fields 1, 4, 32 and 35, up to eight pairs for fields 8, 18
        // and 28. A pair is two steps in one direction: from 0, direction 5 reaches 3, and from 3,
        // direction 5 reaches 8, which matches {3, 8}.
        jumps[0] = new int[][]{{1, 2}, {3, 8}};
        jumps[1] = new int[][]{{4, 8}};
        jumps[2] = new int[][]{{1, 0}, {5, 8}};
        jumps[3] = new int[][]{{4, 5}, {8, 14}};
        jumps[4] = new int[][]{{8, 13}};
        jumps[5] = new int[][]{{4, 3}, {8, 12}};
        jumps[6] = new int[][]{{7, 8}, {11, 16}, {12, 18}};
        jumps[7] = new int[][]{{8, 9}, {12, 17}};
        // Field 8 has a pair for every direction; jumpLanding(8, 13) returns 18.
        jumps[8] = new int[][]{{3, 0}, {4, 1}, {5, 2}, {7, 6}, {9, 10}, {12, 16}, {13, 18}, {14, 20}};
        jumps[9] = new int[][]{{8, 7}, {14, 19}};
        jumps[10] = new int[][]{{9, 8}, {15, 20}, {14, 18}};
        jumps[11] = new int[][]{{12, 13}, {16, 21}};
        jumps[12] = new int[][]{{8, 5}, {13, 14}, {17, 22}, {18, 24}};
        jumps[13] = new int[][]{{8, 4}, {12, 11}, {14, 15}, {18, 23}};
        jumps[14] = new int[][]{{8, 3}, {13, 12}, {18, 22}, {19, 24}};
        jumps[15] = new int[][]{{14, 13}, {20, 25}};
        jumps[16] = new int[][]{{11, 6}, {12, 8}, {17, 18}, {21, 26}, {22, 28}};
        jumps[17] = new int[][]{{12, 7}, {18, 19}, {22, 27}};
        // Field 18 is the one field that both mirror tables leave in place, and like 8 and 28 it
        // lists a jump in all eight directions.
        jumps[18] = new int[][]{{12, 6}, {13, 8}, {14, 10}, {17, 16}, {19, 20}, {22, 26}, {23, 28}, {24, 30}};
        jumps[19] = new int[][]{{14, 9}, {18, 17}, {24, 29}};
        jumps[20] = new int[][]{{14, 8}, {15, 10}, {19, 18}, {24, 28}, {25, 30}};
        jumps[21] = new int[][]{{16, 11}, {22, 23}};
        jumps[22] = new int[][]{{17, 12}, {18, 14}, {23, 24}, {28, 33}};
        jumps[23] = new int[][]{{18, 13}, {22, 21}, {24, 25}, {28, 32}};
        jumps[24] = new int[][]{{18, 12}, {19, 14}, {23, 22}, {28, 31}};
        jumps[25] = new int[][]{{20, 15}, {24, 23}};
        jumps[26] = new int[][]{{21, 16}, {22, 18}, {27, 28}};
        jumps[27] = new int[][]{{22, 17}, {28, 29}};
        jumps[28] = new int[][]{{22, 16}, {23, 18}, {24, 20}, {27, 26}, {29, 30}, {31, 34}, {32, 35}, {33, 36}};
        jumps[29] = new int[][]{{28, 27}, {24, 19}};
        jumps[30] = new int[][]{{24, 18}, {25, 20}, {29, 28}};
        jumps[31] = new int[][]{{28, 24}, {32, 33}};
        // Field 32 has a single jump, over 28 to 23, so any other over-field gives -1 from
        // jumpLanding.
        jumps[32] = new int[][]{{28, 23}};
        jumps[33] = new int[][]{{28, 22}, {32, 31}};
        jumps[34] = new int[][]{{31, 28}, {35, 36}};
        jumps[35] = new int[][]{{32, 28}};
        jumps[36] = new int[][]{{33, 28}, {35, 34}};
        // Within a field the assignments are not in direction order (field 3 sets 1, 6, then 5),
        // and the order does not matter because each line writes its own cell. Fields 8, 12, 14,
        // 18, 22, 24 and 28 set all eight directions.
        moveTargets[0][5] = 3;
        moveTargets[0][6] = 1;
        moveTargets[1][2] = 0;
        moveTargets[1][4] = 4;
        moveTargets[1][6] = 2;
        moveTargets[2][2] = 1;
        moveTargets[2][3] = 5;
        moveTargets[3][1] = 0;
        moveTargets[3][6] = 4;
        moveTargets[3][5] = 8;
        moveTargets[4][0] = 1;
        moveTargets[4][2] = 3;
        moveTargets[4][4] = 8;
        moveTargets[4][6] = 5;
        moveTargets[5][7] = 2;
        moveTargets[5][2] = 4;
        moveTargets[5][3] = 8;
        moveTargets[6][6] = 7;
        moveTargets[6][4] = 11;
        moveTargets[6][5] = 12;
        moveTargets[7][2] = 6;
        moveTargets[7][6] = 8;
        moveTargets[7][4] = 12;
        moveTargets[8][0] = 4;
        moveTargets[8][1] = 3;
        moveTargets[8][2] = 7;
        moveTargets[8][3] = 12;
        moveTargets[8][4] = 13;
        moveTargets[8][5] = 14;
        moveTargets[8][6] = 9;
        moveTargets[8][7] = 5;
        moveTargets[9][2] = 8;
        moveTargets[9][6] = 10;
        moveTargets[9][4] = 14;
        moveTargets[10][2] = 9;
        moveTargets[10][3] = 14;
        moveTargets[10][4] = 15;
        moveTargets[11][0] = 6;
        moveTargets[11][6] = 12;
        moveTargets[11][4] = 16;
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
        moveTargets[13][6] = 14;
        moveTargets[13][4] = 18;
        moveTargets[14][0] = 9;
        moveTargets[14][1] = 8;
        moveTargets[14][2] = 13;
        moveTargets[14][3] = 18;
        moveTargets[14][4] = 19;
        moveTargets[14][5] = 20;
        moveTargets[14][6] = 15;
        moveTargets[14][7] = 10;
        moveTargets[15][0] = 10;
        moveTargets[15][2] = 14;
        moveTargets[15][4] = 20;
        moveTargets[16][0] = 11;
        moveTargets[16][7] = 12;
        moveTargets[16][6] = 17;
        moveTargets[16][4] = 21;
        moveTargets[16][5] = 22;
        moveTargets[17][0] = 12;
        moveTargets[17][2] = 16;
        moveTargets[17][6] = 18;
        moveTargets[17][4] = 22;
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
        moveTargets[19][6] = 20;
        moveTargets[19][4] = 24;
        moveTargets[20][0] = 15;
        moveTargets[20][1] = 14;
        moveTargets[20][2] = 19;
        moveTargets[20][3] = 24;
        moveTargets[20][4] = 25;
        moveTargets[21][0] = 16;
        moveTargets[21][6] = 22;
        moveTargets[21][4] = 26;
        moveTargets[22][0] = 17;
        moveTargets[22][1] = 16;
        moveTargets[22][2] = 21;
        moveTargets[22][3] = 26;
        moveTargets[22][4] = 27;
        moveTargets[22][5] = 28;
        moveTargets[22][6] = 23;
        moveTargets[22][7] = 18;
        moveTargets[23][0] = 18;
        moveTargets[23][2] = 22;
        moveTargets[23][6] = 24;
        moveTargets[23][4] = 28;
        moveTargets[24][0] = 19;
        moveTargets[24][1] = 18;
        moveTargets[24][2] = 23;
        moveTargets[24][3] = 28;
        moveTargets[24][4] = 29;
        moveTargets[24][5] = 30;
        moveTargets[24][6] = 25;
        moveTargets[24][7] = 20;
        moveTargets[25][0] = 20;
        moveTargets[25][2] = 24;
        moveTargets[25][4] = 30;
        moveTargets[26][0] = 21;
        moveTargets[26][7] = 22;
        moveTargets[26][6] = 27;
        moveTargets[27][0] = 22;
        moveTargets[27][2] = 26;
        moveTargets[27][6] = 28;
        moveTargets[28][0] = 23;
        moveTargets[28][1] = 22;
        moveTargets[28][2] = 27;
        moveTargets[28][3] = 31;
        moveTargets[28][4] = 32;
        moveTargets[28][5] = 33;
        moveTargets[28][6] = 29;
        moveTargets[28][7] = 24;
        moveTargets[29][0] = 24;
        moveTargets[29][2] = 28;
        moveTargets[29][6] = 30;
        moveTargets[30][0] = 25;
        moveTargets[30][1] = 24;
        moveTargets[30][2] = 29;
        // Fields 31 to 36 have between two and four neighbours each; for example, 31 reaches 28,
        // 32 and 34 through directions 7, 6 and 3 and keeps -1 elsewhere.
        moveTargets[31][7] = 28;
        moveTargets[31][6] = 32;
        moveTargets[31][3] = 34;
        moveTargets[32][0] = 28;
        moveTargets[32][2] = 31;
        moveTargets[32][6] = 33;
        moveTargets[32][4] = 35;
        moveTargets[33][1] = 28;
        moveTargets[33][2] = 32;
        moveTargets[33][5] = 36;
        moveTargets[34][7] = 31;
        moveTargets[34][6] = 35;
        moveTargets[35][0] = 32;
        moveTargets[35][2] = 34;
        moveTargets[35][6] = 36;
        moveTargets[36][1] = 33;
        moveTargets[36][2] = 35;
        primaryMirror[0] = 34;
        primaryMirror[1] = 35;
        primaryMirror[2] = 36;
        primaryMirror[3] = 31;
        primaryMirror[4] = 32;
        primaryMirror[5] = 33;
        primaryMirror[6] = 26;
        primaryMirror[7] = 27;
        primaryMirror[8] = 28;
        primaryMirror[9] = 29;
        primaryMirror[10] = 30;
        primaryMirror[11] = 21;
        primaryMirror[12] = 22;
        primaryMirror[13] = 23;
        primaryMirror[14] = 24;
        primaryMirror[15] = 25;
        primaryMirror[16] = 16;
        primaryMirror[17] = 17;
        primaryMirror[18] = 18;
        primaryMirror[19] = 19;
        primaryMirror[20] = 20;
        primaryMirror[21] = 11;
        primaryMirror[22] = 12;
        primaryMirror[23] = 13;
        primaryMirror[24] = 14;
        primaryMirror[25] = 15;
        primaryMirror[26] = 6;
        primaryMirror[27] = 7;
        primaryMirror[28] = 8;
        primaryMirror[29] = 9;
        primaryMirror[30] = 10;
        primaryMirror[31] = 3;
        primaryMirror[32] = 4;
        primaryMirror[33] = 5;
        primaryMirror[34] = 0;
        primaryMirror[35] = 1;
        primaryMirror[36] = 2;
        secondaryMirror[0] = 36;
        secondaryMirror[1] = 35;
        secondaryMirror[2] = 34;
        secondaryMirror[3] = 33;
        secondaryMirror[4] = 32;
        secondaryMirror[5] = 31;
        secondaryMirror[6] = 30;
        secondaryMirror[7] = 29;
        secondaryMirror[8] = 28;
        secondaryMirror[9] = 27;
        secondaryMirror[10] = 26;
        secondaryMirror[11] = 25;
        secondaryMirror[12] = 24;
        secondaryMirror[13] = 23;
        secondaryMirror[14] = 22;
        secondaryMirror[15] = 21;
        secondaryMirror[16] = 20;
        secondaryMirror[17] = 19;
        secondaryMirror[18] = 18;
        secondaryMirror[19] = 17;
        secondaryMirror[20] = 16;
        secondaryMirror[21] = 15;
        secondaryMirror[22] = 14;
        secondaryMirror[23] = 13;
        secondaryMirror[24] = 12;
        secondaryMirror[25] = 11;
        secondaryMirror[26] = 10;
        secondaryMirror[27] = 9;
        secondaryMirror[28] = 8;
        secondaryMirror[29] = 7;
        secondaryMirror[30] = 6;
        secondaryMirror[31] = 5;
        secondaryMirror[32] = 4;
        secondaryMirror[33] = 3;
        secondaryMirror[34] = 2;
        secondaryMirror[35] = 1;
        secondaryMirror[36] = 0;
    }

    /**
     * Returns the landing field of the first stored pair whose jumped-over field is over, scanning
     * in list order, and -1 when none matches. For example, from 0 over 1 gives 2, and from 1 over
     * 3 gives -1 because field 1 lists only a jump over 4.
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
     * Hands out the stored array for the field, so writes into it alter the table that jumpLanding
     * reads.
     */
    @Override
    public int[][] jumpsOf(int index) {
        return jumps[index];
    }

    /**
     * Returns the live eight-entry row, with -1 for directions that have no neighbour.
     */
    @Override
    public int[] moveTargetsOf(int index) {
        return moveTargets[index];
    }

    // Below 30 the first mirror table applies, from 30 on the second
    @Override
    public int mirrorIndex(int index, int axis) {
        // For example, mirrorIndex(3, 0) reads primaryMirror and gives 31, while mirrorIndex(3,
        // 30) reads secondaryMirror and gives 33; a negative axis also takes the first table.
        return axis < 30 ? primaryMirror[index] : secondaryMirror[index];
    }

    /**
     * Reads one cell without checks; from 28 direction 3 gives 31, and from 0 direction 0 gives
     * -1.
     */
    @Override
    public int moveTarget(int from, int direction) {
        return moveTargets[from][direction];
    }
}
