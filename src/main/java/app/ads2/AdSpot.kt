package app.ads2

/** Where in a game an interstitial is asked for. */
enum class AdSpot {
    GAME_START,
    GAME_FINISH
}
