/*
 * Lists the possible outcomes of a game and what each one means for display and scoring. Each
 * constant supplies its own localized result text. The four flags default to false and are only
 * overridden where they apply: NONE and IN_PROCESS are the only unfinished states, DRAW is the
 * only draw, and a player who leaves counts as a win for the other player.
 */
package com.selrivio.daldevan.model

import android.content.Context
import app.resources.StringIds
import com.selrivio.inappmarket.R

enum class GameResult {
    NONE {
        // NONE and IN_PROCESS show no result text.
        override fun resultText(context: Context, gameMode: Int) = ""
    },
    IN_PROCESS {
        override fun resultText(context: Context, gameMode: Int) = ""
    },
    DRAW {
        // DRAW is the only constant for which isDraw returns true.
        override fun resultText(context: Context, gameMode: Int)  = context.resources.getString(StringIds.drawResult)

        override fun isDraw(): Boolean {
            return true
        }

        override fun isGameFinished(): Boolean {
            return true
        }
    },
    PLAYER_ONE_WON {
        override fun resultText(context: Context, gameMode: Int): String {
            // Game modes 1 and 3 get their own winner string, and every other mode gets the
            // default one. PLAYER_TWO_WON uses the same split.
            return when (gameMode) {
                1, 3 ->
                    context.resources.getString(StringIds.playerOneWonMode13)

                else -> context.resources.getString(StringIds.playerOneWonDefault)
            }
        }

        override fun playerOneWon(): Boolean {
            return true
        }

        override fun isGameFinished(): Boolean {
            return true
        }
    },
    PLAYER_TWO_WON {
        override fun resultText(context: Context,gameMode: Int): String {
            return when (gameMode) {
                1, 3 ->
                    context.resources.getString(StringIds.playerTwoWonMode13)

                else -> context.resources.getString(StringIds.playerTwoWonDefault)
            }
        }

        override fun playerTwoWon(): Boolean {
            return true
        }

        override fun isGameFinished(): Boolean {
            return true
        }
    },
    CONNECTION_LOST {
        // A lost connection ends the game, but neither player is marked as the winner.
        override fun resultText(context: Context, gameMode: Int) = context.resources.getString(R.string.sdk_connection_lost)

        override fun isGameFinished(): Boolean {
            return true
        }
    },
	/**
	 * This status is used if player2 left
	 */
	PLAYER_TWO_LEFT {
		override fun resultText(context: Context, gameMode: Int) = context.resources.getString(StringIds.playerTwoLeft)

        override fun isGameFinished(): Boolean {
            return true
        }

		// When player two leaves, the game is scored as a win for player one.
		override fun playerOneWon(): Boolean {
			return true
		}
	},
	/**
	 * This status is used if player1 left
	 */
	PLAYER_ONE_LEFT {
		override fun resultText(context: Context, gameMode: Int) = context.resources.getString(R.string.sdk_you_left)

        override fun isGameFinished(): Boolean {
            return true
        }

		// When player one leaves, the game is scored as a win for player two.
		override fun playerTwoWon(): Boolean {
			return true
		}
	}
	;

    abstract fun resultText(context: Context, gameMode: Int): String
	open fun playerOneWon(): Boolean {
		return false
	}

	open fun playerTwoWon(): Boolean {
		return false
	}

    open fun isGameFinished(): Boolean {
        return false
    }

    open fun isDraw(): Boolean {
        return false
    }
}
