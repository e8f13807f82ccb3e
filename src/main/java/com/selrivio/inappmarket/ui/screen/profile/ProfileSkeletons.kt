/*
 * Draws loading placeholders for three profile sections: a row of badge cards, a row of
 * purchased-product cards, and a titled block of stat rows. Each public section composable wraps
 * its content in a box that appends the caller's containerListItemBg modifier and shows a title
 * tinted with shimmerBaseColor. The body is filled by private card or row composables built from
 * plain boxes passed through shimmer. Every size is read from SelriVioTheme.dimension at the start
 * of each composable, and the number of cards and rows comes from the two constants, so nothing
 * here depends on loaded data.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * Four placeholder cards per horizontal row; both LazyRows use this count.
 */
private const val SKELETON_CARD_COUNT = 4
/**
 * Number of stat rows that StatsBlockSkeleton stacks under its title.
 */
private const val SKELETON_STAT_ROW_COUNT = 4

// Item keys for the placeholder cards shown in the skeleton rows.
private fun skeletonPlaceholderKeys(count: Int): List<Int> = (0 until count).toList()

/**
 * Padding is applied before height, so icon_180 is the height of the padded inner area, and
 * containerListItemBg, chained last with then, styles only that inner area.
 */
@Composable
fun BadgesSectionSkeleton(
    containerListItemBg: Modifier,
    shimmerBaseColor: Color,
) {
    val d = SelriVioTheme.dimension
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = d.padding_2, top = d.padding_12, end = d.padding_2)
            .height(d.icon_180)
            .then(containerListItemBg),
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(start = d.padding_8, top = d.padding_8, end = d.padding_8)) {
            // Uses the real section string, so the header takes the same space as in the loaded
            // state; the font size reuses the numeric value of d.text_15 as sp, so it scales with
            // the user's font setting.
            Text(
                text = stringResource(R.string.badge_unlocked),
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = d.text_15.value.sp),
                color = shimmerBaseColor,
                modifier = Modifier.fillMaxWidth(),
            )
            // Fills the rest of the column and centres the card row vertically within it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                LazyRow(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    horizontalArrangement = Arrangement.spacedBy(d.padding_16),
                ) {
                    // The lambda ignores its item, so each of the four entries draws an identical
                    // card.
                    items(
                        items = skeletonPlaceholderKeys(SKELETON_CARD_COUNT),
                    ) {
                        BadgeCardSkeleton()
                    }
                }
            }
        }
    }
}

/**
 * Badge card: a square image placeholder over two text-line bars of unequal width (icon_60, then
 * icon_48), with spacers above and below.
 */
@Composable
private fun BadgeCardSkeleton() {
    val d = SelriVioTheme.dimension
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(d.padding_8))
        Box(
            modifier = Modifier
                .size(d.icon_75)
                .shimmer(RoundedCornerShape(d.radius_6)),
        )
        Spacer(modifier = Modifier.height(d.padding_6))
        Box(
            modifier = Modifier
                .width(d.icon_60)
                .height(d.text_12)
                .shimmer(RoundedCornerShape(d.radius_2)),
        )
        Spacer(modifier = Modifier.height(d.padding_2))
        Box(
            modifier = Modifier
                .width(d.icon_48)
                .height(d.text_12)
                .shimmer(RoundedCornerShape(d.radius_2)),
        )
        Spacer(modifier = Modifier.height(d.padding_6))
    }
}

/**
 * Same structure as the badge section, but with icon_160 height and tighter padding_8 spacing
 * between cards.
 */
@Composable
fun PurchasedProductsSectionSkeleton(
    containerListItemBg: Modifier,
    shimmerBaseColor: Color,
) {
    val d = SelriVioTheme.dimension
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = d.padding_2, top = d.padding_12, end = d.padding_2)
            .height(d.icon_160)
            .then(containerListItemBg),
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(start = d.padding_8, top = d.padding_8, end = d.padding_8),
        ) {
            Text(
                text = stringResource(R.string.purchased_products),
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = d.text_15.value.sp),
                color = shimmerBaseColor,
                modifier = Modifier.fillMaxWidth(),
            )
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                LazyRow(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    horizontalArrangement = Arrangement.spacedBy(d.padding_8),
                ) {
                    items(
                        items = skeletonPlaceholderKeys(SKELETON_CARD_COUNT),
                    ) {
                        ProductCardSkeleton()
                    }
                }
            }
        }
    }
}

/**
 * The column width is fixed to icon_75, so the fillMaxWidth label bar below matches the image
 * width exactly.
 */
@Composable
private fun ProductCardSkeleton() {
    val d = SelriVioTheme.dimension
    Column(
        modifier = Modifier
            .width(d.icon_75),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(d.padding_8))
        Box(
            modifier = Modifier
                .size(d.icon_75)
                .shimmer(RoundedCornerShape(d.radius_6)),
        )
        Spacer(modifier = Modifier.height(d.padding_4))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(d.text_12)
                .shimmer(RoundedCornerShape(d.radius_2)),
        )
    }
}

/**
 * Unlike the other two sections, this one sets no size of its own: the caller's modifier comes
 * first and the background after it, so the caller decides width and height, and the title is
 * passed in.
 */
@Composable
fun StatsBlockSkeleton(
    title: String,
    containerListItemBg: Modifier,
    shimmerBaseColor: Color,
    modifier: Modifier = Modifier,
) {
    val d = SelriVioTheme.dimension
    Box(
        modifier = modifier.then(containerListItemBg),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = d.padding_8,
                    vertical = d.padding_12,
                ),
        ) {
            Text(
                text = title,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = d.text_15.value.sp),
                color = shimmerBaseColor,
            )
            // Rows are stacked with no spacing other than each row's own vertical padding.
            repeat(SKELETON_STAT_ROW_COUNT) {
                StatRowSkeleton()
            }
        }
    }
}

/**
 * One stat row: a label bar on the left and a fixed-width icon_36 value bar on the right, both
 * text_13 high and vertically centred.
 */
@Composable
private fun StatRowSkeleton() {
    val d = SelriVioTheme.dimension
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = d.padding_2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) makes this bar take whatever width the spacer and the right-hand bar leave
        // over.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(d.text_13)
                .shimmer(RoundedCornerShape(d.radius_2)),
        )
        Spacer(modifier = Modifier.width(d.padding_8))
        Box(
            modifier = Modifier
                .width(d.icon_36)
                .height(d.text_13)
                .shimmer(RoundedCornerShape(d.radius_2)),
        )
    }
}
