package rewardads

/** Told whenever a rewarded ad becomes ready or stops being ready. */
interface RewardListener {
    fun rewardAdStateChanged(adLoaded: Boolean)
}
