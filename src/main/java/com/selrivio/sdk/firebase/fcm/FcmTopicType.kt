package com.selrivio.sdk.firebase.fcm

// 1=topic_all_users, 2=time zone, 3=country, 4=weekly league, 5=monthly league, 6=online players
enum class FcmTopicType(val id: Int) {
	ALL_USERS(1),
	TIMEZONE(2),
	COUNTRY(3),
	WEEKLY_LEAGUE(4),
	MONTHLY_LEAGUE(5),
	ONLINE_PLAYERS(6);

	companion object {
		/**
		 * Returns null for an unknown id, so ids must stay unique.
		 */
		fun fromId(id: Int): FcmTopicType? = entries.find { it.id == id }
	}
}
