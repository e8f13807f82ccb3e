package com.selrivio.inappmarket.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/**
 * Shared by all four slide transitions, so enter and exit animations finish together.
 */
const val SLIDE_DURATION_MS = 200

/**
 * Matching is by substring, so routes with arguments or other text around these words still count.
 * A null route gives false.
 */
internal fun isModalChildRoute(route: String?): Boolean {
    // The == true comparison turns the null from a null route into false.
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
