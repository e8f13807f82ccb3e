package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/** Spacer placed as an item in the badge list. */
@Composable
internal fun BadgeListItemSpacer() {
    // An empty Spacer padded on all sides measures twice padding_8 each way.
    Spacer(modifier = Modifier.padding(SelriVioTheme.dimension.padding_8))
}
