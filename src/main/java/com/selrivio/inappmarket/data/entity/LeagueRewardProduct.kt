/*
 * Defines the fixed catalogue of league reward products, each tied to a numeric id, a product id
 * string, an inclusive rank tier, a localized display name and a reward type that splits them into
 * weekly and monthly sets. Callers get a league's products with getProductsByRewardType, or only
 * their ids with getProductIdsByRewardType; both walk the constants in declaration order. valueOf
 * turns a stored numeric id back into a constant. Display names are read from string resources
 * through the SDK singleton's application context each time they are asked for.
 */
package com.selrivio.inappmarket.data.entity

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R

/**
 * The numeric id must stay unique across constants, because the companion map is keyed on it and a
 * repeated id would leave only the later constant reachable through valueOf.
 */
enum class LeagueRewardProduct(private val id: Int) {
    /**
     * Weekly tiers cover ranks 1 to 100 in five contiguous, non-overlapping bands, and the monthly
     * tiers below cover 1 to 500 in six.
     */
    WEEKLY_LEAGUE_PRODUCT_1(1) {
        override fun productId(): String = "weekly_league_reward_1"
        override fun minRank(): Int = 1
        override fun maxRank(): Int = 1
        // The name is fetched on every call rather than stored in the constant, so it follows
        // whatever resources the application context currently resolves.
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_rank_1)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD
    },
    WEEKLY_LEAGUE_PRODUCT_2(2) {
        override fun productId(): String = "weekly_league_reward_2"
        override fun minRank(): Int = 2
        override fun maxRank():  Int = 2
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_rank_2)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD
    },
    WEEKLY_LEAGUE_PRODUCT_3(3) {
        override fun productId(): String = "weekly_league_reward_3"
        override fun minRank(): Int = 3
        override fun maxRank(): Int = 3
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_rank_3)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD
    },
    WEEKLY_LEAGUE_PRODUCT_4(4) {
        override fun productId(): String = "weekly_league_reward_4"
        override fun minRank(): Int = 4
        // Both bounds belong to the tier, as the single-rank tiers with equal bounds show, so a
        // rank of 7 lies in 4..10 and maps to this product.
        override fun maxRank(): Int = 10
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_top_10)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD
    },
    WEEKLY_LEAGUE_PRODUCT_5(5) {
        override fun productId(): String = "weekly_league_reward_5"
        override fun minRank(): Int = 11
        override fun maxRank(): Int = 100
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_top_100)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD
    },
    MONTHLY_LEAGUE_PRODUCT_1(6) {
        override fun productId(): String = "monthly_league_reward_1"
        override fun minRank(): Int = 1
        override fun maxRank(): Int = 1
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_rank_1)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD
    },
    MONTHLY_LEAGUE_PRODUCT_2(7) {
        override fun productId(): String = "monthly_league_reward_2"
        override fun minRank(): Int = 2
        override fun maxRank(): Int = 2
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_rank_2)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD
    },
    MONTHLY_LEAGUE_PRODUCT_3(8) {
        override fun productId(): String = "monthly_league_reward_3"
        override fun minRank(): Int = 3
        override fun maxRank(): Int = 3
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_rank_3)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD
    },
    MONTHLY_LEAGUE_PRODUCT_4(9) {
        override fun productId(): String = "monthly_league_reward_4"
        override fun minRank(): Int = 4
        override fun maxRank(): Int = 10
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_top_10)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD
    },
    MONTHLY_LEAGUE_PRODUCT_5(10) {
        override fun productId(): String = "monthly_league_reward_5"
        override fun minRank(): Int = 11
        override fun maxRank(): Int = 100
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_top_100)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD
    },
    MONTHLY_LEAGUE_PRODUCT_6(11) {
        override fun productId(): String = "monthly_league_reward_6"
        // Only the monthly set has this 101..500 band, so monthly lists hold six products while
        // weekly lists hold five.
        override fun minRank(): Int = 101
        override fun maxRank(): Int = 500
        override fun productName(): String {
            return SelriVioSDK.getInstance().appContext.resources.getString(R.string.league_reward_top_500)
        }
        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD
    };

    companion object {
        /**
         * Built once when the companion is initialized; lookups afterwards only read it.
         */
        private val types = HashMap<Int, LeagueRewardProduct>()
        init {
            for (type in values()) {
                types[type.id] = type
            }
        }

        /**
         * Scans all constants in declaration order and returns a new list, so results run from the
         * rank-1 tier down to the widest band. A reward type that no constant uses yields an empty
         * list.
         */
        fun getProductsByRewardType(rewardType: IAMRewardType) : List<LeagueRewardProduct> {
            val rewardProducts = mutableListOf<LeagueRewardProduct>()
            for (product in values()) {
                if (product.rewardType() == rewardType) {
                    rewardProducts.add(product)
                }
            }
            return rewardProducts
        }

        /**
         * Keeps the order of getProductsByRewardType, so for WEEKLY_LEAGUE_REWARD the ids run from
         * weekly_league_reward_1 through weekly_league_reward_5.
         */
        fun getProductIdsByRewardType(rewardType: IAMRewardType) : List<String> {
            val rewardProducts = getProductsByRewardType(rewardType)
            val productIds = mutableListOf<String>()
            for (product in rewardProducts) {
                productIds.add(product.productId())
            }
            return productIds
        }

        /**
         * Overloads the enum's built-in name lookup with a lookup by numeric id; an id with no
         * constant, such as 0 or 12, returns null rather than throwing.
         */
        fun valueOf(id: Int): LeagueRewardProduct?{
            return types[id]
        }
    }

    fun id(): Int {
        return id
    }

    /**
     * This string identifier is separate from the numeric id returned by id(), and it is the value
     * getProductIdsByRewardType collects.
     */
    abstract fun productId(): String

    abstract fun minRank(): Int

    abstract fun maxRank(): Int

    abstract fun productName(): String

    abstract fun rewardType(): IAMRewardType
}
