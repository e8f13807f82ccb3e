package com.selrivio.inappmarket.ui.screen.playerprofile

import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.local.CacheDao

import kotlinx.coroutines.CoroutineScope

/** Drops the cached profile of [playerId] for [gameVariant]. */
internal class ClearCachedPlayerProfile(
  private val playerId: String,
  private val gameVariant: Int,
) : suspend (CoroutineScope) -> Unit {
  /**
   * scope is unused. The delete runs in the caller's coroutine and finishes before invoke returns.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    CacheDao.delete(CacheKey.PLAYER_PROFILE.key(playerId, gameVariant))
  }
}

/** Reads the cached profile of [playerId] for [gameVariant]. */
internal class LoadCachedPlayerProfile(
  private val playerId: String,
  private val gameVariant: Int,
) : suspend (CoroutineScope) -> Any? {
  /**
   * The result is untyped, so callers must cast it themselves.
   */
  override suspend fun invoke(scope: CoroutineScope): Any? = readCachedProfile(playerId, gameVariant)
}
