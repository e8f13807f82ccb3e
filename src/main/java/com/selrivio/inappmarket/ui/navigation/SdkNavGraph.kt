/*
 * Builds the SDK's navigation graph on the navigator's NavController. Each route pattern is bound
 * to a BaseScreen subclass that is built from its back stack entry, remembered per entry and drawn
 * through BaseScreen.onRender. List-style screens slide horizontally, with push and pop mirrored,
 * while join room, create room, quick match and sign-in switch without animation. A flag that is
 * true only during the first composition lets the start destination appear without sliding in.
 * startScreenBackgroundDrawableId maps a start route to a screen's background id without rendering
 * anything.
 */
package com.selrivio.inappmarket.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreen
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomScreen
import com.selrivio.inappmarket.ui.screen.leaderboard.LeaderBoardScreen
import com.selrivio.inappmarket.ui.screen.league.LeagueScreen
import com.selrivio.inappmarket.ui.screen.pastleague.PastLeagueScreen
import com.selrivio.inappmarket.ui.screen.profile.ProfileScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.inappmarket.ui.screen.signin.SignInScreen

/**
 * Shared by all four slide transitions, so push and pop animations take the same 200 ms.
 */
const val SLIDE_DURATION_MS = 200

/**
 * True when the route contains createroom, joinroom or quickmatch anywhere, matched as a substring
 * rather than a prefix; a null route gives false. For example "quickmatch/{gameVariant}" gives
 * true and "friends/{defaultTab}/{entryPoint}" gives false.
 */
internal fun isModalChildRoute(route: String?): Boolean {
    return route?.contains("createroom") == true
            || route?.contains("joinroom") == true
            || route?.contains("quickmatch") == true
}

/** Slide-in from the right edge of the screen (new screen slides in from right). */
internal val SlideInFromRight: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideInHorizontally(tween(SLIDE_DURATION_MS)) { width -> width }
}

/** Slide-out to the left (old screen slides left). */
internal val SlideOutToLeft: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(tween(SLIDE_DURATION_MS)) { width -> -width }
}

/** Slide-in from the left edge of the screen. */
internal val SlideInFromLeft: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideInHorizontally(tween(SLIDE_DURATION_MS)) { width -> -width }
}

/** Slide-out to the right (old screen slides right). */
internal val SlideOutToRight: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(tween(SLIDE_DURATION_MS)) { width -> width }
}

/**
 * Holds no instance state; the graph and the background lookup both live in the companion object.
 */
class SdkNavGraph {
    companion object {
    /**
     * startRoute becomes the NavHost start destination, so it has to match one of the patterns
     * registered below; navigator supplies the NavController and is also handed to every screen.
     */
    @Composable
    fun Render(navigator: SelriVioNavigator, startRoute: String) {
    // Skips the enter animation of the start destination on first composition
    val isInitialNavRender = remember { mutableStateOf(true) }

    // Runs once, after the first composition commits, so only transitions resolved during that
    // first pass see true; every later push slides in normally.
    LaunchedEffect(Unit) {
        isInitialNavRender.value = false
    }

    NavHost(
        navController = navigator.navController(),
        startDestination = startRoute
    ) {
        // Enter slides in from the right except on the initial render, exit slides left, and the
        // pop pair mirrors them.
        composable(
        route = "badges/{preferredKey}/{showPopup}/{popupBadgeId}",
        enterTransition = {
            if (isInitialNavRender.value) EnterTransition.None
            else SlideInFromRight(this)
        },
        exitTransition = { SlideOutToLeft(this) },
        popEnterTransition = { SlideInFromLeft(this) },
        popExitTransition = { SlideOutToRight (this)}
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { BadgeListScreen.from(backStackEntry) }
        // onRender attaches lifecycle forwarding and any sign-in gate, then draws the content;
        // remembering the screen per back stack entry keeps one instance for that entry across
        // recompositions.
        screen.onRender(navigator)
    }
        // Same slide set as the other list screens, except that exit and pop-enter use None when
        // isModalChildRoute matches the route of initialState or targetState respectively.
        composable(
        route = "friends/{defaultTab}/{entryPoint}",
        enterTransition = {
            if (isInitialNavRender.value) EnterTransition.None
            else SlideInFromRight(this)
        },
        exitTransition = {
            if (isModalChildRoute(initialState.destination.route))
                ExitTransition.None
            else
                SlideOutToLeft(this)
        },
        popEnterTransition = {
            if (isModalChildRoute(targetState.destination.route))
                EnterTransition.None
            else
                SlideInFromLeft(this)
        },
        popExitTransition = { SlideOutToRight (this)}
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { SocialScreen.from(backStackEntry) }
        screen.onRender(navigator)
    }
        // Standard slide set, with the initial-render check on enter.
        composable(
        route = "invitationinbox/{gameVariant}/{opponentUid}",
        enterTransition = {
            if (isInitialNavRender.value) EnterTransition.None
            else SlideInFromRight(this)
        },
        exitTransition = { SlideOutToLeft(this) },
        popEnterTransition = { SlideInFromLeft(this) },
        popExitTransition = { SlideOutToRight (this)}
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { InvitationInboxScreen.from(backStackEntry) }
        screen.onRender(navigator)
    }
        // Join room: no transition
        composable(
        route = "joinroom/{roomId}/{requestCode}/{gameVariant}",
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { ExitTransition.None }
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { JoinRoomScreen.from(backStackEntry) }
        screen.onRender(navigator)
    }
        // Create room: no transition
        composable(
        route = "createroom/{gameVariant}/{opponentUid}/{firstTurn}/{isRematch}",
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { ExitTransition.None }
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { CreateRoomScreen.from(backStackEntry) }
        // Create room, like join room above, uses None for all four transitions, and
        // isModalChildRoute lists both routes.
        screen.onRender(navigator)
    }
        // Leaderboard, league and past league share the standard slide set; each screen class
        // builds itself from its entry.
        composable(
        route = "leaderboard/{gameVariant}/{leaderboardTypeId}",
        enterTransition = {
            if (isInitialNavRender.value) EnterTransition.None
            else SlideInFromRight(this)
        },
        exitTransition = { SlideOutToLeft(this) },
        popEnterTransition = { SlideInFromLeft(this) },
        popExitTransition = { SlideOutToRight(this) }
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { LeaderBoardScreen.from(backStackEntry) }
        screen.onRender(navigator)
    }
        composable(
        route = "league/{gameVariant}/{leagueTypeId}",
        enterTransition = {
            if (isInitialNavRender.value) EnterTransition.None
            else SlideInFromRight(this)
        },
        exitTransition = { SlideOutToLeft(this) },
        popEnterTransition = { SlideInFromLeft(this) },
        popExitTransition = { SlideOutToRight(this) }
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { LeagueScreen.from(backStackEntry) }
        screen.onRender(navigator)
    }
        composable(
        route = "pastleague/{gameVariant}/{leagueTypeId}",
        enterTransition = {
            if (isInitialNavRender.value) EnterTransition.None
            else SlideInFromRight(this)
        },
        exitTransition = { SlideOutToLeft(this) },
        popEnterTransition = { SlideInFromLeft(this) },
        popExitTransition = { SlideOutToRight(this) }
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { PastLeagueScreen.from(backStackEntry) }
        screen.onRender(navigator)
    }
        // The only route without arguments; ProfileScreen is created with no parameters, and
        // backStackEntry serves only as the remember key.
        composable(
        route = "profile",
        enterTransition = {
            if (isInitialNavRender.value) EnterTransition.None
            else SlideInFromRight(this)
        },
        exitTransition = { SlideOutToLeft(this) },
        popEnterTransition = { SlideInFromLeft(this) },
        popExitTransition = { SlideOutToRight(this) }
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { ProfileScreen() }
        screen.onRender(navigator)
    }
        // Match making: no transition
        composable(
        route = "quickmatch/{gameVariant}",
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { ExitTransition.None }
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { QuickMatchScreen.from(backStackEntry) }
        // Quick match switches instantly like the room routes and also counts as a modal child in
        // isModalChildRoute.
        screen.onRender(navigator)
    }
        // The route carries showGuestLogin and showBlocking, the same two values SignInScreen
        // takes in startScreenBackgroundDrawableId; all four transitions are None.
        composable(
        route = "signin/{showGuestLogin}/{showBlocking}",
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { ExitTransition.None }
    ) { backStackEntry ->
            val screen = remember(backStackEntry) { SignInScreen.from(backStackEntry) }
        screen.onRender(navigator)
    }
    }
    }

    /** Background drawable id of the screen for the given start route. */
    fun startScreenBackgroundDrawableId(route: String): Int {
        // Only four prefixes build a screen, and each is built just to read
        // screenBackgroundDrawableId, never rendered. A "pastleague/" route cannot fall into the
        // "league/" branch, because startsWith compares from the first character.
        val screen: BaseScreen? = when {
            route.startsWith("league/") -> LeagueScreen.fromRoute(route)
            route.startsWith("pastleague/") -> PastLeagueScreen.fromRoute(route)
            // Matches "signin" with or without arguments; both flags are fixed to false instead of
            // being parsed from the route.
            route.startsWith("signin") -> SignInScreen(showGuestLogin = false, showBlocking = false)
            // The defaultTab and entryPoint segments of the route are not read; the fixed values 1
            // and 1 are used.
            route.startsWith("friends/") ->
                SocialScreen(defaultTab = 1, entryPoint = 1)
            else -> null
        }
        // Routes without a branch, such as "profile" or "quickmatch/1", fall back to 3, the same
        // value as BaseScreen's default screenBackgroundDrawableId.
        return screen?.screenBackgroundDrawableId ?: 3
    }

    }
}
