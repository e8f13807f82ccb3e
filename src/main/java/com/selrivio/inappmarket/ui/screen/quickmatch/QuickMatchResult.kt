/*
 * Holds the outcome of a quick match and converts it to and from a Bundle, plus an Intent for
 * legacy callers. toBundle always writes a success flag and, for Success, the room fields.
 * fromBundle reads them back and falls back to Failed when the flag is false or the room id is
 * absent.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import android.content.Intent
import android.os.Bundle
import com.selrivio.inappmarket.ui.navigation.ScreenResult

/**
 * Result of a quick match attempt: either a matched room or a failure.
 */
sealed class QuickMatchResult : ScreenResult {

    /**
     * A room was matched.
     */
    data class Success(
        val roomId: String,
        val gameVariant: Int,
        val opponentUid: String?,
        val isRoomOwner: Boolean,
    ) : QuickMatchResult()

    /**
     * No room was formed.
     */
    data object Failed : QuickMatchResult()

    /**
     * True only for Success.
     */
    override val hasSuccessfulResult: Boolean
        get() = this is Success

    override val activityResultCode: Int
        get() = super.activityResultCode

    override fun toBundle(): Bundle = Bundle().apply {
        when (this@QuickMatchResult) {
            is Success -> {
                putBoolean(KEY_SUCCESS, true)
                putString(KEY_ROOM_ID, roomId)
                putInt(KEY_GAME_VARIANT, gameVariant)
                putString(KEY_OPPONENT_UID, opponentUid)
                putBoolean(KEY_ROOM_OWNER, isRoomOwner)
            }
            // Failed stores only the flag, which fromBundle reads back as Failed.
            Failed -> putBoolean(KEY_SUCCESS, false)
        }
    }

    /**
     * Success gives an Intent with match_type 1 and the room fields; Failed gives no Intent at
     * all.
     */
    override fun toLegacyResultIntent(): Intent? = when (this) {
        is Success -> Intent().apply {
            putExtra("match_type", 1)
            putExtra("match_room_id", roomId)
            putExtra("match_game_variant", gameVariant)
            putExtra("opponent_uid", opponentUid)
            putExtra("room_owner", isRoomOwner)
        }
        Failed -> null
    }

    companion object {
        /** Key under which the result bundle is stored in saved state. */
        const val SAVED_STATE_KEY = "screen_result_bundle"

        fun fromBundle(bundle: Bundle): QuickMatchResult {
            // A missing success key reads as false, so an empty bundle yields Failed.
            if (!bundle.getBoolean(KEY_SUCCESS, false)) return Failed
            // A success flag without a room id also yields Failed rather than a Success with no
            // room.
            val roomId = bundle.getString(KEY_ROOM_ID) ?: return Failed
            // A missing game variant reads as 0 and a missing owner flag as false, while
            // opponentUid may stay null.
            return Success(
                roomId = roomId,
                gameVariant = bundle.getInt(KEY_GAME_VARIANT),
                opponentUid = bundle.getString(KEY_OPPONENT_UID),
                isRoomOwner = bundle.getBoolean(KEY_ROOM_OWNER, false),
            )
        }

        /**
         * toBundle and fromBundle share these keys, so renaming one stops fromBundle from reading
         * bundles written under the old name.
         */
        private const val KEY_SUCCESS = "success"
        private const val KEY_ROOM_ID = "room_id"
        private const val KEY_GAME_VARIANT = "game_variant"
        private const val KEY_OPPONENT_UID = "opponent_uid"
        private const val KEY_ROOM_OWNER = "room_owner"
    }
}
