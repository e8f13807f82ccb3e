/*
 * Carries the outcome of room creation: either a success with a room id, an optional variant and
 * an optional opponent, or a failure. `toBundle` saves it and `fromBundle` rebuilds it, and both
 * use the private keys below. `toLegacyResultIntent` instead writes extras under separate literal
 * names. A failure writes only the success flag to the Bundle and yields no Intent.
 */
package com.selrivio.inappmarket.ui.screen.friends

import android.content.Intent
import android.os.Bundle
import com.selrivio.inappmarket.ui.navigation.ScreenResult

sealed class CreateRoomResult : ScreenResult {

    data class Success(
        val roomId: String,
        val gameVariant: Int?,
        val opponentUid: String?,
    ) : CreateRoomResult()

    data object Failed : CreateRoomResult()

    /**
     * True only for `Success`, so `Failed` reports no result.
     */
    override val hasSuccessfulResult: Boolean
        get() = this is Success

    override fun toBundle(): Bundle =
        Bundle().apply {
            when (this@CreateRoomResult) {
                is Success -> {
                    putBoolean(KEY_SUCCESS, true)
                    putString(KEY_ROOM_ID, roomId)
                    // A null variant writes no key, so `fromBundle` can use `containsKey` to tell
                    // an absent variant from a zero one.
                    gameVariant?.let { putInt(KEY_GAME_VARIANT, it) }
                    putString(KEY_OPPONENT_UID, opponentUid)
                }
                Failed -> putBoolean(KEY_SUCCESS, false)
            }
        }

    override fun toLegacyResultIntent(): Intent? =
        when (this) {
            is Success ->
                Intent().apply {
                    putExtra("match_room_id", roomId)
                    gameVariant?.let { putExtra("match_game_variant", it) }
                    putExtra("match_type", 3)
                    putExtra("opponent_uid", opponentUid)
                }
            Failed -> null
        }

    companion object {
        const val SAVED_STATE_KEY = "screen_result_bundle"
        private const val KEY_SUCCESS = "success"
        private const val KEY_ROOM_ID = "room_id"
        private const val KEY_GAME_VARIANT = "game_variant"
        private const val KEY_OPPONENT_UID = "opponent_uid"

        fun fromBundle(bundle: Bundle): CreateRoomResult {
            // A missing flag counts as failure, and so does a success flag with no room id on the
            // next line.
            if (!bundle.getBoolean(KEY_SUCCESS, false)) return Failed
            val roomId = bundle.getString(KEY_ROOM_ID) ?: return Failed
            val variant =
                if (bundle.containsKey(KEY_GAME_VARIANT)) {
                    bundle.getInt(KEY_GAME_VARIANT)
                } else {
                    null
                }
            return Success(
                roomId = roomId,
                gameVariant = variant,
                opponentUid = bundle.getString(KEY_OPPONENT_UID),
            )
        }
    }
}
