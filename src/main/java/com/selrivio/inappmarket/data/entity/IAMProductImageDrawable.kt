package com.selrivio.inappmarket.data.entity

import com.selrivio.inappmarket.R

/**
 * The product images bundled with the app. A product's imageDrawable holds one of these ids; any
 * other id (0 included) is unknown, and the image is then downloaded by the product's imageKey.
 */
enum class IAMProductImageDrawable(private val id: Int, private val drawableId: Int) {
    GEMS_1(1, R.drawable.ic_gems_1),
    GEMS_2(2, R.drawable.ic_gems_2),
    GEMS_3(3, R.drawable.ic_gems_3),
    GEMS_4(4, R.drawable.ic_gems_4),
    GEMS_5(5, R.drawable.ic_gems_5),
    GEMS_6(6, R.drawable.ic_gems_6),
    GEMS_7(7, R.drawable.ic_gems_7),
    REMOVE_ADS(8, R.drawable.remove_ads),
    WATCH_AD(9, R.drawable.watch_ad_large),
    REWARD(10, R.drawable.ic_reward),
    GEM(11, R.drawable.ic_gem);

    companion object {
        private fun byId(id: Int): IAMProductImageDrawable? = entries.firstOrNull { it.id == id }

        fun isUnknown(id: Int): Boolean = byId(id) == null

        /** The drawable resource for a known id; for an unknown id the single-gem image. */
        fun drawableId(id: Int): Int = (byId(id) ?: GEM).drawableId
    }
}
