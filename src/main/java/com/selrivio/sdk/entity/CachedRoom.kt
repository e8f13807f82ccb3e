/*
 * Mutable pair of a room id and its game variant number.
 */
package com.selrivio.sdk.entity

class CachedRoom(var roomId: String, var gameVariant: Int)
