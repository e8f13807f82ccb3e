/*
 * Holds the outcome of an online match: opponent identity, both scores, result and how it was
 * reached, variant and time. Values enter through the nested Builder, whose internal fields the
 * constructor copies one by one. The setters are private, so no code outside the class can change
 * an instance once it is built. buildPlayerInfo runs an existing result back through a fresh
 * Builder to produce a new instance.
 */
package com.selrivio.sdk.entity

class OnlineMatchResult {

    var opponentPlayerId: String? = null
        private set
    var opponentImg: String? = null
        private set
    var opponentAvatarId: String? = null
        private set
    var playerScore = 0
        private set
    var opponentScore = 0
        private set
    var opponentTotalScore:Long = 0L
        private set
    var pointsWon = 0
        private set
    var gameResult: SDKGameResult? = null
        private set
    var gameResultMethod: SDKGameResultMethod? = null
        private set
    var gameVariant = 0
        private set
    var matchTime: Long = 0L
        private set

    /**
     * This constructor leaves every field at its default: null references and zero scores and
     * times.
     */
    constructor()

    /**
     * Copies every Builder field, including pointsWon and gameVariant, so later changes to the
     * Builder do not reach this instance.
     */
    constructor(b: Builder) {
        opponentPlayerId = b.opponentPlayerId
        opponentImg = b.opponentImg
        opponentAvatarId = b.opponentAvatarId
        playerScore = b.playerScore
        opponentScore = b.opponentScore
        opponentTotalScore = b.opponentTotalScore
        pointsWon = b.pointsWon
        gameResult = b.gameResult
        gameResultMethod = b.gameResultMethod
        gameVariant = b.gameVariant
        matchTime = b.matchTime
    }
    /**
     * Returns a new instance, not this. pointsWon and gameVariant are not passed to the Builder,
     * so the copy carries 0 for both. For example, a result with pointsWon 15 yields a copy with
     * pointsWon 0.
     */
    fun buildPlayerInfo():OnlineMatchResult {
        val playerInfo: Builder = Builder()
            .opponentPlayerId(opponentPlayerId)
            .opponentImg(opponentImg)
            .opponentAvatarId(opponentAvatarId)
            .playerScore(playerScore)
            .opponentScore(opponentScore)
            .opponentTotalScore(opponentTotalScore)
            .gameResult(gameResult)
            .gameResultMethod(gameResultMethod)
            .matchTime(matchTime)
        return playerInfo.build()
    }
    /**
     * The fields are internal so the OnlineMatchResult constructor can read them. Each setter
     * stores its argument and returns the same Builder, so calls chain in any order.
     */
    class Builder {
        /**
         * These defaults apply to any field whose setter is not called before build.
         */
        internal var opponentPlayerId: String? = null
        internal var opponentImg: String? = null
        internal var opponentAvatarId: String? = null
        internal var playerScore = 0
        internal var opponentScore = 0
        internal var opponentTotalScore:Long = 0L
        internal var pointsWon = 0
        internal var gameResult: SDKGameResult? = null
        internal var gameResultMethod: SDKGameResultMethod? = null
        internal var gameVariant = 0
        internal var matchTime: Long = 0L

        /**
         * Each call makes a separate instance from the Builder's current values, so one Builder
         * can produce several results.
         */
        fun build(): OnlineMatchResult {
            return OnlineMatchResult(this)
        }

        fun gameResult(gameResult: SDKGameResult?): Builder {
            this.gameResult = gameResult
            return this
        }

        fun gameResultMethod(gameResultMethod: SDKGameResultMethod?): Builder {
            this.gameResultMethod = gameResultMethod
            return this
        }

        fun gameVariant(gameVariant: Int): Builder {
            this.gameVariant = gameVariant
            return this
        }

        fun matchTime(matchTime: Long): Builder {
            this.matchTime = matchTime
            return this
        }

        fun opponentAvatarId(opponentAvatarId: String?): Builder {
            this.opponentAvatarId = opponentAvatarId
            return this
        }

        fun opponentImg(opponentImg: String?): Builder {
            this.opponentImg = opponentImg
            return this
        }

        fun opponentPlayerId(opponentPlayerId: String?): Builder {
            this.opponentPlayerId = opponentPlayerId
            return this
        }

        fun opponentScore(opponentScore: Int): Builder {
            this.opponentScore = opponentScore
            return this
        }

        fun opponentTotalScore(opponentTotalScore: Long): Builder {
            this.opponentTotalScore = opponentTotalScore
            return this
        }

        fun playerScore(playerScore: Int): Builder {
            this.playerScore = playerScore
            return this
        }

        fun pointsWon(pointsWon: Int): Builder {
            this.pointsWon = pointsWon
            return this
        }
    }

}
