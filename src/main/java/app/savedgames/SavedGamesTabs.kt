/*
 * Draws a two-segment tab switcher whose highlight slides between the segments. The caller owns
 * the selected index. SavedGamesTabsStrip animates that index as a float and turns it into an x
 * offset for a slider box drawn behind a Row of two equal-width cells. Each cell reports a tap
 * back with its fixed index. The slider's width and step come from the same spacing the Row uses,
 * so both layers line up.
 */
package app.savedgames

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.social.rememberSocialTabsContainerModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialTabsSliderModifier

import app.resources.StringIds

// Celula de uma aba: cor do texto animada conforme a selecao.
@Composable
private fun SavedGamesTabCell(
    label: String,
    selected: Boolean,
    onSelected: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A change of selected starts a 250 ms tween from the current color, so a quick second tap
    // reverses the color partway through instead of jumping.
    val textColor by animateColorAsState(
        targetValue = if (selected) Color(0xFF15102B) else Color(0xFFCECBF6),
        animationSpec = tween(durationMillis = 250),
        label = "savedGamesTabsTextColor",
    )
    // The corners are 50 percent of the size, giving a pill shape. Padding comes after the click
    // modifier, so the padded area is also tappable.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .bouncyClickable(onClick = onSelected)
            .padding(horizontal = SelriVioTheme.dimension.padding_4, vertical = SelriVioTheme.dimension.padding_10),
        contentAlignment = Alignment.Center,
    ) {
        // A single line keeps the cell height fixed, so the full-height slider still matches it.
        Text(
            text = label,
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = SelriVioTheme.dimension.text_13.value.sp),
        )
    }
}

/**
 * Stateless: the slider moves only when the caller passes back the new index.
 */
@Composable
internal fun SavedGamesTabsStrip(selectedTabIndex: Int, onSelectedGamesTab: (Int) -> Unit) {
    val dimension = SelriVioTheme.dimension
    // Animating the index as a float lets the slider glide between positions. At 0.5 it sits
    // halfway between the two cells.
    val compatProgress by animateFloatAsState(
        targetValue = selectedTabIndex.toFloat(),
        animationSpec = tween(
            durationMillis = 280,
            easing = CubicBezierEasing(0.2f, 0f, 0f, 1f),
        ),
        label = "savedGamesTabsSliderPosition",
    )
    val rowModifier = rememberSocialTabsContainerModifier()
    val sliderModifier = rememberSocialTabsSliderModifier()
    Box(modifier = Modifier.fillMaxWidth().then(rowModifier)) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimension.padding_5),
        ) {
            // This is the width inside the padding, which is the same space the Row gets.
            val tabWidth = maxWidth
            // This must match the number of cells in the Row below, or the slider width and steps
            // drift from the cells.
            val tabCount = 2
            val segmentHorizontalSpacing = dimension.padding_5
            val tabBoxWidth = (tabWidth - segmentHorizontalSpacing * (tabCount - 1)) / tabCount
            // Example: a 300dp width with 5dp spacing gives (300 - 5) / 2 = 147.5dp per cell. The
            // offset is then 152.5dp at index 1, exactly where the second weighted cell starts.
            val indicatorOffset = (tabBoxWidth + segmentHorizontalSpacing) * compatProgress
            // Indicador deslizante atras das abas
            Box(
                modifier = Modifier.matchParentSize(),
            ) {
                // It is declared before the Row, so it is drawn underneath the labels.
                // matchParentSize sizes it without affecting the parent's measurement.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(tabBoxWidth)
                        .offset(x = indicatorOffset)
                        .then(sliderModifier),
                )
            }
            // spacedBy must use the same spacing as segmentHorizontalSpacing, or the cells stop
            // lining up with the indicator.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimension.padding_5),
                verticalAlignment = Alignment.Top,
            ) {
                // Each cell passes a fixed index. Any index other than 0 or 1 leaves both cells
                // unselected.
                SavedGamesTabCell(
                    label = stringResource(StringIds.savedGamesFirstTab),
                    selected = selectedTabIndex == 0,
                    onSelected = { onSelectedGamesTab(0) },
                    modifier = Modifier.weight(1f),
                )
                SavedGamesTabCell(
                    label = stringResource(StringIds.savedGamesSecondTab),
                    selected = selectedTabIndex == 1,
                    onSelected = { onSelectedGamesTab(1) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}
