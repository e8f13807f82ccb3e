/*
 * Receives the events of a game against an opponent: moves, chat and emoji sent or received,
 * opponent readiness or departure, timer ticks with milliseconds left, timeout, draw requests,
 * errors, network loss and quitting.
 */
package com.selrivio.sdk.callback

import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.SDKGameResultMethod

interface GamePlayCallback {
    fun onMoveSent()
    fun onNetworkLost()
    fun onEmojiReceived(emojiChat: EmojiChat)
    fun onEmojiSent(emoji: EmojiChat)
    fun onChatMessageReceived(message: String)
    fun onMoveReceived(message: String)
    fun opponentReady()
    fun onTick(millisUntilFinished: Long)
    fun onTimeout()
    fun onDrawRequestDeclined()
    fun onError()
    fun onDrawRequestReceived(method: SDKGameResultMethod)
    fun opponentLeft()
    fun quitGame()
}
