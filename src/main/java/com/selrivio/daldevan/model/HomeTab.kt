/*
 * Lists the home screen's four tabs, each with a fixed numeric id, its own icon resource id and a
 * title read from string resources. title needs a Context because it reads resources, while icon
 * does not. A companion map, built once from all entries, turns a stored id back into its tab.
 */
package com.selrivio.daldevan.model

import android.content.Context
import app.resources.ResIdsThree
import app.resources.StringIds
import java.util.HashMap

enum class HomeTab(private val _id: Int) {
    SINGLE_PLAYER(1) {
        override fun icon(): Int {
            return ResIdsThree.singlePlayerIcon
        }

        override fun title(context: Context): String {
            return context.resources.getString(StringIds.singlePlayerTitle)
        }
    },
    MULTI_PLAYER(2) {
        override fun icon(): Int {
            return ResIdsThree.multiPlayerIcon
        }

        override fun title(context: Context): String {
            return context.resources.getString(StringIds.multiPlayerTitle)
        }
    },
    ONLINE(3) {
        override fun icon(): Int {
            return ResIdsThree.onlineIcon
        }

        override fun title(context: Context): String {
            return context.resources.getString(StringIds.onlineTitle)
        }
    },
    PLAY_WITH_FRIENDS(4) {
        override fun icon(): Int {
            return ResIdsThree.playWithFriendsIcon
        }

        override fun title(context: Context): String {
            return context.resources.getString(StringIds.playWithFriendsTitle)
        }
    };

    abstract fun icon(): Int

    abstract fun title(context: Context): String

    fun id(): Int {
        return _id
    }

    companion object {
        private val tabs = HashMap<Int, HomeTab>()

        /**
         * This runs when the companion is first used. The ids 1 to 4 are distinct, so no entry
         * overwrites another.
         */
        init {
            for (tab in entries) {
                tabs[tab._id] = tab
            }
        }

        /**
         * Looks up by numeric id, not by name. Any id outside 1..4, such as 5, returns null.
         */
        fun valueOf(id: Int): HomeTab? {
            return tabs[id]
        }
    }
}
