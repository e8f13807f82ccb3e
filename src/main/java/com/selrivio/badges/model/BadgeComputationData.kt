package com.selrivio.badges.model

/**
 * The player's figures a badge reads to decide unlock, progress and steps. The client supplies
 * its own implementation through ClientCallback.badgeComputationData(), and each client badge
 * casts back to that type.
 */
interface BadgeComputationData
