/*
 * Gives each badge type a stable integer id and a reverse lookup from that id.
 */
package com.selrivio.badges.model

enum class BadgeType(private val id: Int) {
    OTHERS(0),
    LEADERBOARD(1);

    fun id(): Int = id

    companion object {
        private val types = HashMap<Int, BadgeType>()

        init {
            for (type in entries) {
                types[type.id] = type
            }
        }

        /**
         * This Int overload is separate from the enum's String valueOf and returns null for any id
         * without an entry.
         */
        fun valueOf(id: Int) = types[id]
    }
}
