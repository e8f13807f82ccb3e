package badges

import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.badges.model.BadgeData

/**
 * The badge list with each badge's unlocked flag, as BadgesService builds it.
 */
object BadgeCalculator {
    suspend fun computeUnlocked(data: BadgeComputationData): List<BadgeData> = BadgesService.buildBadges(data)
}
