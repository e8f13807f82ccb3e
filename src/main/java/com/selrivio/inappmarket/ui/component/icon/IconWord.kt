package com.selrivio.inappmarket.ui.component.icon

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * An icon button's image with its word over it, in the look of the views' IconImage/IconWord. The
 * caller's modifier (minimum size, padding, click) sits on the box, which grows to hold the word;
 * the word has no pointer input, so a tap on it reaches the box's click.
 */
@Composable
internal fun IconWord(
    word: String,
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    val dimension = SelriVioTheme.dimension
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )
        Text(
            text = word,
            modifier = Modifier.padding(dimension.padding_4),
            color = Color.White,
            maxLines = 1,
            softWrap = false,
            style = TextStyle(
                fontSize = dimension.text_13.value.sp,
                shadow = Shadow(color = Color.Black, blurRadius = 4f),
            ),
        )
    }
}
