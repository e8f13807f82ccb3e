/*
 * Enumerates eight app sections with ids 1 to 8, looked up by id through a map that is filled once
 * when the class loads.
 */
package com.selrivio.daldevan.model

import java.util.HashMap

enum class AppUpdateSection(private val id:Int) {
    APP(1),
    SINGLE_PLAYER(2),
    MULTI_PLAYER(3),
    QUICK_MATCH(4),
    PLAY_WITH_FRIENDS(5),
    LEADERBOARD(6),
    PROFILE(7),
    MATCH_HISTORY(8);

    fun id(): Int {
        return id
    }

    companion object {

        private val sections = HashMap<Int, AppUpdateSection>()

        init {
            for (e in values()) {
                sections[e.id] = e
            }
        }

        /**
         * An id outside 1 to 8 throws NullPointerException through !!.
         */
        fun valueOf(id: Int): AppUpdateSection {
            return sections[id]!!
        }
    }
}
