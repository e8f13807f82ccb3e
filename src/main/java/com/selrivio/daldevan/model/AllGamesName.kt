/*
 * Catalogues the games of this family as enum constants, each with a numeric id, a text key, an
 * icon resource id taken from ResIdsThree and an application package name. The companion builds an
 * id-to-constant map once when the class loads, so valueOf(id) is a single map lookup.
 * gameName(packageName) instead scans every constant in declaration order, comparing each one's
 * packageName(). Both lookups return null rather than throwing when nothing matches.
 */
package com.selrivio.daldevan.model

import app.resources.ResIdsThree
import java.util.HashMap

/**
 * Ids run from 1 to 16 with no repeats; if two constants shared an id, the companion map would
 * keep only the one declared later.
 */
enum class AllGamesName(private val id: Int, private val key: String) {

    /**
     * Every constant overrides both abstract methods, so a new constant does not compile unless it
     * supplies both an icon and a package name.
     */
    CHESS(1, "chess") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdChess
        }

        override fun packageName(): String {
            return "com.selrivio.chess"
        }

    },

    TICTACTOE(2, "tictactoe") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdTicTacToe
        }

        override fun packageName(): String {
            return "com.selrivio.tictactoe"
        }
    },

    WATERSORT(3, "watersort") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdWaterSort
        }

        override fun packageName(): String {
            return "com.selrivio.water.sort.puzzle"
        }

    },

    SELRIVIO(4, "selrivio") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdAlignGame
        }

        override fun packageName(): String {
            return "com.millgame.selrivio"
        }

    },

    GOATANDTIGER(5, "goatandtiger") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdGoatAndTiger
        }

        override fun packageName(): String {
            return "com.selrivio.tigerandgoats"
        }
    },

    THREEMENMORRIS(6, "threemenmorris") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdThreeMenMorris
        }

        override fun packageName(): String {
            return "com.selrivio.threemenmorris"
        }

    },

    BEAD12(7, "bead12") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdBead12
        }

        override fun packageName(): String {
            return "com.selrivio.bead12"
        }

    },
    CHECKERS(8, "checkers") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdCheckers
        }

        override fun packageName(): String {
            return "com.selrivio.checkers"
        }

    },
    FOURINAROW(9, "fourinarow") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdFourInARow
        }

        override fun packageName(): String {
            return "com.selrivio.fourinarow"
        }
    },
    DOMINOES(10, "dominoes") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdDominoes
        }

        override fun packageName(): String {
            return "com.selrivio.dominoes"
        }
    },
    MANCALA(11, "mancala") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdMancala
        }

        override fun packageName(): String {
            return "com.selrivio.mancala"
        }
    },

    SUDOKU(12, "sudoku") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdSudoku
        }

        override fun packageName(): String {
            return "com.selrivio.puzzle.sudoku"
        }
    },
    UNBLOCKCAR(13, "unblockcar") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdUnblockCar
        }

        override fun packageName(): String {
            return "com.selrivio.puzzle.unblockcar"
        }
    },

    UNBLOCKIT(14, "unblockit") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdUnblockIt
        }

        override fun packageName(): String {
            return "com.selrivio.puzzle.unblockit"
        }
    },

    BALLSORT(15, "ballsort") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdBallSort
        }

        override fun packageName(): String {
            return "com.selrivio.puzzle.ballsort"
        }
    },

    SORTIT(16, "sortit") {
        override fun moreGameIcon(): Int {
            return ResIdsThree.resIdSortIt
        }

        override fun packageName(): String {
            return "com.selrivio.puzzle.numpuz"
        }
    };

    fun id(): Int {
        return id
    }

    /**
     * Neither companion lookup uses key; it is only handed back to callers.
     */
    fun key(): String {
        return key
    }

    abstract fun moreGameIcon(): Int
    abstract fun packageName(): String


    companion object {

        /**
         * Filled only by the init block below and never changed afterwards, so it holds exactly
         * one entry per declared id.
         */
        private val games = HashMap<Int, AllGamesName>()

        init {
            for (e in values()) {
                games[e.id] = e
            }
        }

        /**
         * Overloads the compiler-generated valueOf(String) by parameter type. For example,
         * valueOf(3) gives WATERSORT, while valueOf(0) or valueOf(17) gives null.
         */
        fun valueOf(id: Int): AllGamesName? {
            return games[id]
        }

        /**
         * Uses exact, case-sensitive string equality, and the first matching constant wins. A
         * package name that is unknown or differs only in letter case returns null.
         */
        fun gameName(packageName: String): AllGamesName? {
            for (e in values()) {
                if (e.packageName() == packageName)
                    return e
            }

            return null
        }
    }
}
