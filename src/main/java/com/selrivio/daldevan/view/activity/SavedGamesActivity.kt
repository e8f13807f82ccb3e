/*
 * Shows the player's saved games grouped under date headers and, on a second tab, a Compose screen
 * of online match results that is built only the first time that tab opens. onCreate inflates and
 * themes the layout, fills the list, builds the Compose tab strip, and can jump straight to the
 * online tab through an intent extra. selectedTabState is shared by the strip's composition and
 * selectTab, so the highlight follows a tab change whether it starts in the strip or in code.
 * onResume reloads the list and tells the results view model when the selected game variant has
 * changed since it was last recorded.
 */
package com.selrivio.daldevan.view.activity

import app.ui.adapters.SavedGamesAdapter
import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.screen.matchresult.OnlineMatchResultScreenContent
import com.selrivio.inappmarket.ui.screen.matchresult.OnlineMatchResultViewModel
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.utils.SDKConstants
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.SavedGameHolder
import com.selrivio.daldevan.view.Theme
import databinding.ActivitySavedGamesBinding
import kotlinx.coroutines.flow.MutableStateFlow
import app.prefs.GameStorage
import app.savedgames.SavedGamesTabsStrip
import app.feedback.DateUtils2

class SavedGamesActivity : BaseActivity() {

    companion object

    private lateinit var binding: ActivitySavedGamesBinding
    /**
     * Created by the first loadSavedGames call and reused by later reloads.
     */
    private var adapter: SavedGamesAdapter? = null
    private lateinit var selectedTheme: Theme
    private var onlineViewModel: OnlineMatchResultViewModel? = null
    /**
     * Keeps the online composition from being set up twice; later visits to the tab only switch
     * visibility.
     */
    private var onlineContentMounted = false
    /**
     * Index of the visible tab, where 0 is saved games and 1 is online results; the tab strip
     * collects it.
     */
    private val selectedTabState = MutableStateFlow(0)
    /**
     * Set at the end of onCreate so onResume has a variant to compare against.
     */
    private var gameVariant: GameVariant? = null

    private fun applyTheme() {
        binding.backgroundView.background = selectedTheme.getDefaultDrawable(this)
        binding.titleText.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.emptyText.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.backButton.setImageDrawable(
            resources.getDrawable(selectedTheme.emptyStateIcon)
        )
    }

    /**
     * Any index other than 0 or 1 still updates the strip's state but changes no visibility.
     */
    private fun selectTab(index: Int) {
        selectedTabState.value = index
        when (index) {
            0 -> showGamesList()
            1 -> showOnlineResults()
        }
    }

    private fun showGamesList() {
        binding.savedGamesContainer.visibility = View.VISIBLE
        binding.cvOnlineResults.visibility = View.GONE
    }

    private fun showOnlineResults() {
        binding.savedGamesContainer.visibility = View.GONE
        binding.cvOnlineResults.visibility = View.VISIBLE
        if (!onlineContentMounted) {
            onlineContentMounted = true
            mountOnlineResultsCompose()
        }
    }

    private fun setupTabs() {
        // Gives the composition this activity as its lifecycle, view model store and saved state
        // owners, and disposes it when that lifecycle is destroyed.
        binding.cvTabs.setViewTreeLifecycleOwner(this)
        binding.cvTabs.setViewTreeViewModelStoreOwner(this)
        binding.cvTabs.setViewTreeSavedStateRegistryOwner(this)
        binding.cvTabs.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        binding.cvTabs.setContent {
            SelriVioTheme {
                val selected by selectedTabState.collectAsState()
                val activity = this@SavedGamesActivity
                SavedGamesTabsStrip(
                    selectedTabIndex = selected,
                    onSelectedGamesTab = activity::selectTab
                )
            }
        }
        // The saved games list is the starting tab.
        showGamesList()
    }

    private fun mountOnlineResultsCompose() {
        binding.cvOnlineResults.setViewTreeLifecycleOwner(this)
        binding.cvOnlineResults.setViewTreeViewModelStoreOwner(this)
        binding.cvOnlineResults.setViewTreeSavedStateRegistryOwner(this)
        binding.cvOnlineResults.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // The provider is scoped to this activity, so the same view model instance comes back for
        // it across configuration changes.
        val vm = ViewModelProvider(this)[OnlineMatchResultViewModel::class.java]
        onlineViewModel = vm
        // Starts with the currently selected variant while asking for results across all variants.
        vm.init(GameVariant.selectedGameVariant().id(), showAllVariants = true)
        val activity = this@SavedGamesActivity
        binding.cvOnlineResults.setContent {
            SelriVioTheme {
                OnlineMatchResultScreenContent(
                    viewModel = vm,
                    client = SelriVioSDK.getInstance().client,
                    onClose = { activity.selectTab(0) },
                    onPlayOnline = {
                        if (!NetworkManager.isConnected()) {
                            // Offline, a popup explains the action needs a network; online, the
                            // quick match opens only when needsSignIn returns false for this
                            // request code.
                            activity.showNoNetworkActionPopupView(NoNetworkPopupView.NetworkRequiredActionType.ONLINE_QUICK_GAME_CLICK)
                        } else if (!BaseActivity.needsSignIn(activity, SDKConstants.REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT)) {
                            activity.startActivity(
                                SelriVioSDK.getInstance().multiplayerClient(activity)
                                    .getOnlineQuickMatchIntent(GameVariant.selectedGameVariant().id())
                            )
                        }
                    },
                    showHeader = false
                )
            }
        }
    }

    override fun onSignInSucceeded() {}

    /**
     * Builds a flat list in which a header holder with no game comes before each run of
     * consecutive games sharing a formatted date; games from days A, A, B give header A, game,
     * game, header B, game. Grouping depends only on neighbouring entries, so a date that appears
     * again later gets a second header.
     */
    fun loadSavedGames() {
        val saved = GameStorage.listSavedGames()
        val items = mutableListOf<SavedGameHolder>()
        var lastSeenDate = ""
        for (game in saved) {
            val gameDate = DateUtils2.formatDate(game.savedTime)
            if (lastSeenDate != gameDate) {
                lastSeenDate = gameDate
                items.add(SavedGameHolder(null, gameDate))
            }
            items.add(SavedGameHolder(game, null))
        }
        // A reload hands the new items to the existing adapter and redraws everything; the first
        // call creates the adapter with the loaded theme.
        val currentAdapter = adapter
        if (currentAdapter != null) {
            currentAdapter.setShownGames(items)
            currentAdapter.notifyDataSetChanged()
        } else {
            val newAdapter = SavedGamesAdapter(selectedTheme, items, this)
            adapter = newAdapter
            binding.savedGamesList.adapter = newAdapter
        }

        // With no saved games, the list is hidden and the empty message is shown.
        if (items.isEmpty()) {
            binding.savedGamesList.visibility = View.GONE
            binding.emptyText.visibility = View.VISIBLE
        } else {
            binding.savedGamesList.visibility = View.VISIBLE
            binding.emptyText.visibility = View.GONE
        }
    }

    override fun adLoaderView(): ViewGroup = binding.adLoading.adLoadingView

    override fun hidePopup(animate: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySavedGamesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupSystemBarBehavior()
        AnalyticsLogger.logScreen("SavedGames")
        loadAds(binding.bannerAdContainer)
        selectedTheme = Theme.loadCurrent()
        applyTheme()
        binding.backButton.setOnClickListener { finish() }
        binding.savedGamesList.layoutManager = LinearLayoutManager(this)
        binding.savedGamesList.setHasFixedSize(true)
        // The list is filled before the tabs are built, and setupTabs then makes the list tab
        // visible.
        loadSavedGames()
        setupTabs()
        // With the extra set, the online tab opens and its composition is mounted at once.
        if (intent.getBooleanExtra("open_online_results", false)) {
            selectTab(1)
        }
        gameVariant = GameVariant.selectedGameVariant()
    }

    override fun onResume() {
        super.onResume()
        val current = GameVariant.selectedGameVariant()
        val previous = gameVariant
        // Does nothing when the variant is unchanged; for example, after a change from one variant
        // to another, the list reloads and the results follow the new variant.
        if (previous == null || previous == current) return
        gameVariant = current
        loadSavedGames()
        // Skipped when the online tab has never been opened, because the view model is created
        // only at that point.
        onlineViewModel?.onGameVariantChanged(current.id(), newShowAllVariants = true)
    }

    override fun popupView(): ViewGroup? = null

}
