/*
 * Models the outcome of joining a room as either a success with room details or a failure, and
 * converts it to a legacy result Intent or a Bundle. fromBundle reads back the keys toBundle
 * writes, so the two must stay in step.
 */
package com.selrivio.inappmarket.ui.screen.joinroom

import android.content.Intent
import android.os.Bundle
import com.selrivio.inappmarket.ui.navigation.ScreenResult

sealed class JoinRoomResult : ScreenResult {

    /**
     * Player has joined a room.
     *
     * @param roomId      The room ID to connect to.
     * @param gameVariant Game variant of the room.
     * @param opponentUid UID of the opponent, or null if unavailable.
     */
    data class Success(
        val roomId: String,
        val gameVariant: Int,
        val opponentUid: String?
    ) : JoinRoomResult()

    /**
     * Player failed to join a room.
     */
    data object Failed : JoinRoomResult()

    override val hasSuccessfulResult: Boolean
        get() = this is Success

    /**
     * Failed yields no Intent, and every success carries match type 2.
     */
    override fun toLegacyResultIntent(): Intent? = when (this) {
        is Success -> Intent().apply {
            putExtra("match_room_id", roomId)
            putExtra("match_game_variant", gameVariant)
            putExtra("match_type", 2)
            putExtra("opponent_uid", opponentUid)
        }
        is Failed -> null
    }

    override fun toBundle(): Bundle = Bundle().apply {
        // The label is needed because inside apply, this refers to the Bundle.
        when (this@JoinRoomResult) {
            is Success -> {
                putBoolean(KEY_SUCCESS, true)
                putString(KEY_ROOM_ID, roomId)
                putInt(KEY_GAME_VARIANT, gameVariant)
                putString(KEY_OPPONENT_UID, opponentUid)
            }
            is Failed -> putBoolean(KEY_SUCCESS, false)
        }
    }

    companion object {
        const val SAVED_STATE_KEY = "screen_result_bundle"

        private const val KEY_SUCCESS       = "success"
        private const val KEY_ROOM_ID       = "room_id"
        private const val KEY_GAME_VARIANT  = "game_variant"
        private const val KEY_OPPONENT_UID  = "opponent_uid"

        fun fromBundle(bundle: Bundle): JoinRoomResult {
            val success = bundle.getBoolean(KEY_SUCCESS, false)
            // A bundle with no success flag reads as false, so it decodes to Failed.
            if (!success) return Failed
            // A success without a room ID also falls back to Failed.
            val roomId      = bundle.getString(KEY_ROOM_ID) ?: return Failed
            // A missing variant becomes -1 instead of failing, e.g. a bundle holding only
            // success=true and room_id "r1" decodes to Success("r1", -1, null).
            val gameVariant = bundle.getInt(KEY_GAME_VARIANT, -1)
            val opponentUid = bundle.getString(KEY_OPPONENT_UID)
            return Success(roomId, gameVariant, opponentUid)
        }
    }
}
