/*
 * Loads a player's online match results and win/loss/draw totals for one game variant, and
 * publishes them as a view state flow. The screen must call init once; onGameVariantChanged and
 * refresh do nothing before that. Each load cancels the previous job and fetches the result list
 * and lifetime leaderboard stats in parallel on the IO dispatcher. It then emits Ready, and any
 * non-cancellation failure is logged and emits Ready with empty results and zero stats.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OnlineMatchResultViewModel : ViewModel() {

    /**
     * Starts as Loading and is never set back to Loading, so a reload keeps showing the previous
     * Ready state until the new data arrives.
     */
    private val _viewState =
        MutableStateFlow<OnlineMatchResultViewState>(OnlineMatchResultViewState.Loading)
    val viewState: StateFlow<OnlineMatchResultViewState> = _viewState.asStateFlow()

    private var gameVariant = 0
    private var showAllVariants = false
    private var initialized = false
    private var loadJob: Job? = null

    init {
        SdkScreenAnalytics.logScreenView("SV_OnlineMatchResult")
    }

    private fun loadData() {
        // Copies the fields so the coroutine keeps the values from launch time even if they change
        // later.
        val gameVariant = gameVariant
        val showAllVariants = showAllVariants
        // Cancelling the previous load keeps an older, slower request from overwriting newer data.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                coroutineScope {
                    val resultsDeferred = async {
                        PlayerDao.onlineMatchResultList(gameVariant, showAllVariants)
                    }
                    val statsDeferred = async {
                        val lifetimePlayer = LeaderboardClient.lifetimeLeaderboard(true, gameVariant)
                        // A null lifetime entry counts as no games played, so wins, losses and
                        // draws are all zero.
                        if (lifetimePlayer != null) {
                            MatchStats(lifetimePlayer.wCnt, lifetimePlayer.lCnt, lifetimePlayer.dCnt)
                        } else {
                            MatchStats(0, 0, 0)
                        }
                    }
                    val results = resultsDeferred.await()
                    val stats = statsDeferred.await()
                    val showDrawStats = SelriVioSDK.getInstance().client.showDrawStats()
                    // Checks again after the blocking calls, so a superseded load does not publish
                    // its results.
                    ensureActive()
                    _viewState.value = OnlineMatchResultViewState.Ready(
                        results = results,
                        stats = stats,
                        showDrawStats = showDrawStats,
                    )
                }
            } catch (ex: Exception) {
                // Rethrowing keeps cancellation from being logged and turned into an empty Ready
                // state.
                if (ex is CancellationException) throw ex
                SDKLoggingHelper.logException(
                    OnlineMatchResultViewModel::class.java.simpleName,
                    ex,
                )
                val showDrawStats = SelriVioSDK.getInstance().client.showDrawStats()
                _viewState.value = OnlineMatchResultViewState.Ready(
                    results = emptyList(),
                    stats = MatchStats(0, 0, 0),
                    showDrawStats = showDrawStats,
                )
            }
        }
    }

    fun init(gameVariant: Int, showAllVariants: Boolean) {
        // Calls after the first are ignored, so switching variants must go through
        // onGameVariantChanged.
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        this.showAllVariants = showAllVariants
        loadData()
    }

    fun onGameVariantChanged(newGameVariant: Int, newShowAllVariants: Boolean) {
        if (!initialized) return
        // Reloads only when either value differs, so a call with the same pair does nothing.
        if (gameVariant != newGameVariant || showAllVariants != newShowAllVariants) {
            gameVariant = newGameVariant
            showAllVariants = newShowAllVariants
            loadData()
        }
    }

    fun refresh() {
        if (!initialized) return
        loadData()
    }
}
