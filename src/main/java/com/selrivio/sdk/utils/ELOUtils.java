/*
 * Elo rating helpers: a weighted average rating over wins and losses, and a single-game update
 * whose K factor drops after 30 games, with results floored at MINIMUM_ELO.
 */
package com.selrivio.sdk.utils;

import com.selrivio.sdk.entity.SDKGameResult;

public class ELOUtils {
    private static final long MINIMUM_ELO = 100;
    private static final long ELO_K_FACTOR_CUTOFF_SCORE = 2400;
    private static final long INITIAL_DEFAULT_ELO = 400;

    public static long averageElo(int winCount, long eloOfWin, int losses, long eloOfLoss) {
        int games = winCount + losses;
        if (games <= 0) {
            return INITIAL_DEFAULT_ELO;
        } else {
            // Integer division truncates: 3 wins at 1200 and 1 loss at 1000 give (3600 + 1000) / 4
            // = 1150; zero games give 400.
            return (winCount * eloOfWin + losses * eloOfLoss) / games;
        }
    }

    private static int calculateKFactor(int gamesPlayed, boolean isHighRated) {
        int K;
        if (gamesPlayed <= 30) {
            K = 40;
        } else {
            if (isHighRated) {
                K = 10;
            } else {
                K = 20;
            }
        }
        return K;
    }

    public static long calculateUpdatedELO(long myELO, long globalELO, int myNoOfGames, SDKGameResult myGAmeResult, long opponentELO) {
        // Calculate Expected Score
        double expectedScore = 1.0 / (1.0 + Math.pow(10, (opponentELO - myELO) / 400.0));

        // Calculate New Elo Ratings
        double actualScore = 1.0;
        // High rating is judged on globalELO, not myELO; K is 40 up to 30 games, then 10 at or
        // above 2400, else 20.
        int K = calculateKFactor(myNoOfGames, globalELO >= ELO_K_FACTOR_CUTOFF_SCORE);
        if (myGAmeResult == SDKGameResult.DRAW) {
            actualScore = 0.5;
        } else if (myGAmeResult == SDKGameResult.LOSE) {
            actualScore = 0.0;
        }
        // Equal ratings give an expected score of 0.5, so with K 40 a win moves 1500 to 1520, a
        // loss to 1480, and a draw leaves 1500; any result under 100 returns 100.
        long updatedElo = Math.round(myELO + (K * (actualScore - expectedScore)));
        if (updatedElo < MINIMUM_ELO) {
            return MINIMUM_ELO;
        }
        return updatedElo;
    }
}
