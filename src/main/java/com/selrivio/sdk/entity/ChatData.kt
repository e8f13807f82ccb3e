/*
 * Mutable nullable message and sender; @JvmOverloads gives Java zero-, one- and two-argument
 * constructors.
 */
package com.selrivio.sdk.entity

data class ChatData @JvmOverloads constructor(var chatMessage: String? = null, var chatSenderId: String? = null)
