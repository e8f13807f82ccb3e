/*
 * Models how the invitation inbox ended: either with a room to join or with a failure. Each
 * outcome can be turned into two forms: a Bundle that fromBundle reads back, and an Intent for
 * legacy callers. Only Success counts as a successful result and produces an Intent. Failed stores
 * just the false success flag and yields no Intent.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import android.content.Intent
import android.os.Bundle

import com.selrivio.inappmarket.ui.navigation.ScreenResult

/**
 * Result payload returned from the invitation inbox screen back to the caller.
 */
sealed class InvitationInboxResult : ScreenResult {
    data class Success(
        val roomId: String,
        val gameVariant: Int,
        val opponentUid: String?,
    ) : InvitationInboxResult()

    data object Failed : InvitationInboxResult()

    override val hasSuccessfulResult: Boolean
        get() = this is Success

    override fun toBundle(): Bundle =
        Bundle().apply {
            when (val result = this@InvitationInboxResult) {
                is Success -> {
                    putBoolean(KEY_SUCCESS, true)
                    putString(KEY_ROOM_ID, result.roomId)
                    putInt(KEY_GAME_VARIANT, result.gameVariant)
                    // opponentUid may be null; the null is stored, and getString later reads it
                    // back as null.
                    putString(KEY_OPPONENT_UID, result.opponentUid)
                }

                Failed -> {
                    putBoolean(KEY_SUCCESS, false)
                }
            }
        }

    /**
     * Legacy callers get extras under their own literal keys, not the bundle keys below, plus a
     * match_type fixed at 2.
     */
    override fun toLegacyResultIntent(): Intent? =
        when (val result = this@InvitationInboxResult) {
            is Success ->
                Intent().apply {
                    putExtra("match_room_id", result.roomId)
                    putExtra("match_game_variant", result.gameVariant)
                    putExtra("match_type", 2)
                    putExtra("opponent_uid", result.opponentUid)
                }

            Failed -> null
        }

    companion object {
        const val SAVED_STATE_KEY = "screen_result_bundle"

        private const val KEY_SUCCESS = "success"
        private const val KEY_ROOM_ID = "room_id"
        private const val KEY_GAME_VARIANT = "game_variant"
        private const val KEY_OPPONENT_UID = "opponent_uid"

        /**
         * Falls back to Failed when the success flag is absent or false, or when the room id is
         * missing. For example, success=true with no room_id gives Failed.
         */
        fun fromBundle(bundle: Bundle): InvitationInboxResult {
            if (!bundle.getBoolean(KEY_SUCCESS, false)) return Failed

            val roomId = bundle.getString(KEY_ROOM_ID) ?: return Failed
            // A missing game variant becomes -1, and a missing opponent uid stays null.
            return Success(
                roomId = roomId,
                gameVariant = bundle.getInt(KEY_GAME_VARIANT, -1),
                opponentUid = bundle.getString(KEY_OPPONENT_UID),
            )
        }
    }
}
