/*
 * Builds Compose drawing modifiers and brushes for the league screens, styled by LeagueType
 * (weekly versus any other type), by LeagueRewardTier, or by both. Each composable first reads
 * theme dimensions, density and color resources during composition. Inside remember it turns dp
 * tokens into pixels and returns either a Modifier.drawBehind lambda or a Brush, which is rebuilt
 * only when the remember keys change. Each drawBehind lambda paints its layers in order, so later
 * layers cover earlier ones, and it measures insets from the draw size at draw time. The only
 * helper the functions share is the private tier accent color.
 */
package com.selrivio.inappmarket.ui.theme.league

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/** Base accent color of a reward tier. */
private fun LeagueRewardTier.accentColor(): Color = when (this) {
    // These accent colors are drawn directly on the reward card, and rememberLeagueRewardLineBrush
    // uses them only as fully transparent copies for its end stops.
    LeagueRewardTier.GOLD -> Color(0xFFFFD700)
    LeagueRewardTier.SILVER -> Color(0xFFC0C0C0)
    LeagueRewardTier.BRONZE -> Color(0xFFB8732C)
}

/**
 * Full-size background for the league-player banner.
 * Draws two layers inside the drawBehind block so the caller only needs a plain Modifier:
 *   1. league background fill over the whole area
 *   2. accent ring stroke ([dimensions.border_2] wide) — `bright_maroon` (weekly) or `bright_blue` (otherwise)
 */
@Composable
fun rememberLeaguePlayerBgModifier(leagueType: LeagueType): Modifier {
    val dimensions = SelriVioTheme.dimension
    val density = LocalDensity.current
    // The color resource is resolved outside remember because the remember calculation cannot call
    // composables. It is passed as a key, so a change in resolved color rebuilds the modifier.
    val accentColor = colorResource(if(leagueType == LeagueType.WEEKLY) R.color.bright_maroon else R.color.bright_blue)

    return remember(dimensions, leagueType, density, accentColor){
        // Converted once per key set, so the draw lambda works in pixels and never touches
        // density.
        val borderWidthPx = with(density) { dimensions.border_2.toPx() }

        val bgColor = if (leagueType == LeagueType.WEEKLY) Color(0xFF3B0000) else Color(0xFF0B1E3C)

        Modifier.drawBehind {
            // Holds pixels despite its name, and sets both the stroke width and the inset.
            val borderDp = borderWidthPx

            drawRect(color = bgColor, size = size)

            // A Compose stroke is centered on its path, so insetting by half the width keeps the
            // ring inside the bounds. For example, a 2px border on a 100px-wide box puts the rect
            // at x=1 with width 98, and the stroke covers 0..2 and 98..100.
            val accentOffset = borderDp / 2f
            val availableRingWidth = size.width - borderDp
            val availableRingHeight = size.height - borderDp
            drawRect(
                color = accentColor,
                topLeft = Offset(accentOffset, accentOffset),
                size = Size(availableRingWidth, availableRingHeight),
                style = Stroke(width = borderDp)
            )
        }
    }
}

/**
 * Leaderboard rank card background.
 * Draws a league-colored vertical gradient rounded rect with a solid rounded rect inset on top,
 * both rounded by [dimensions.padding_12].
 */
@Composable
fun rememberLeagueRankCardModifier(leagueType: LeagueType): Modifier {
    val dimensions = SelriVioTheme.dimension
    val density = LocalDensity.current

    return remember(leagueType, dimensions, density) {
        // padding_2 is used as the visible band thickness between the gradient and the solid inner
        // rect, not as a Stroke width.
        val outerCornerPx = with(density) { dimensions.padding_12.toPx() }
        val strokeWidthPx = with(density) { dimensions.padding_2.toPx() }
        val innerOffsetPx = with(density) { dimensions.padding_4.toPx() }
        val innerOffsetYPx = with(density) { dimensions.padding_3.toPx() }

        val gradientBrush = if(leagueType == LeagueType.WEEKLY) {
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0.0f to Color(0xFFFC3600),
                    0.5f to Color(0xFFD41E00),
                    1.0f to Color(0xFF710A00)
                )
            )
        }else {
           Brush.verticalGradient(
                colorStops = arrayOf(
                   0.0f to Color(0xFF00DFFD),
                   0.5f to Color(0xFF00C3FF),
                   1.0f to Color(0xFF007AF4)
                )
            )
        }


        val borderColor = if(leagueType == LeagueType.WEEKLY) Color(0xFF3B0000) else Color(0xFF0B1E3C)

        Modifier.drawBehind {

            // The gradient rect is inset by padding_4 horizontally and padding_3 vertically from
            // the box edges, so its shape depends on the measured size.
            drawRoundRect(
                brush = gradientBrush,
                topLeft = Offset(innerOffsetPx, innerOffsetYPx),
                size = Size(size.width - innerOffsetPx * 2, size.height - innerOffsetYPx * 2),
                cornerRadius = CornerRadius(outerCornerPx)
            )
            // The solid rect is inset a further strokeWidthPx on every side, so only a band of
            // gradient stays visible around it. For example, with width 100, a 4px inset and a 2px
            // band, the gradient spans x 4..96 and the solid rect spans 6..94.
            drawRoundRect(
                color = borderColor,
                topLeft = Offset(
                    (innerOffsetPx + strokeWidthPx),
                    (innerOffsetYPx + strokeWidthPx))
                ,
                size = Size(size.width - (innerOffsetPx + strokeWidthPx) * 2,
                    size.height - (innerOffsetYPx + strokeWidthPx) * 2),
                cornerRadius = CornerRadius(outerCornerPx)
            )


        }
    }
}

/**
 * Reward card background: a tier-colored radial glow, the league fill, a tier border, and a faint
 * horizontal sheen, drawn in that order.
 */
@Composable
fun rememberLeagueRewardCardBgModifier(
    leagueType: LeagueType,
    tier: LeagueRewardTier,
): Modifier {
    val dimensions = SelriVioTheme.dimension
    val density = LocalDensity.current

    return remember(leagueType, tier, dimensions, density){
        val accent: Color = tier.accentColor()

        val radialAlpha = 0.20f
        // The alphas rise from transparent at the left, through topGradientAlpha in the middle, to
        // borderAlpha at the right edge of the layer 4 sheen.
        val topGradientAlpha = 0.06666667f   // ≈ 0.067
        val borderAlpha = 0.27450982f     // ≈ 0.275
        val bevelCornerEnd = Color.Transparent
        val bevelAreaMid   = accent.copy(alpha = topGradientAlpha)
        val bevelBorderEnd = accent.copy(alpha = borderAlpha)

        // Corner radii — derived from the card dp tokens so they stay in sync
        val cardRadiusPx       = with(density) { dimensions.padding_16.toPx() }
        val borderWidthPx      = with(density) { dimensions.padding_1.toPx()}
        val gapPx              = with(density) { dimensions.padding_2.toPx() }
        // Inner shapes subtract their inset from the card radius so their corners follow the outer
        // curve. For example, a 48px radius with a 3px border gives a 45px border radius.
        val borderCornerRadius = cardRadiusPx - borderWidthPx
        val bevelCornerRadius  = cardRadiusPx - gapPx

        // Radial glow: card center, radius 280dp
        val glowRadiusPx = with(density) { 280.dp.toPx() }

        val bgColor = if(leagueType == LeagueType.WEEKLY) Color(0xFF3B0000) else Color(0xFF0B1E3C)

        Modifier.drawBehind {
            val cardCenter = Offset(size.width / 2f, size.height / 2f)

            // ── Layer 1: Radial glow (expands outward from card center) ──────────
            // Center = accent color at 0.20 → edges = transparent accent (no grey ring)
            drawRoundRect(
                brush = Brush.radialGradient(
                    colors  = listOf(accent.copy(alpha = radialAlpha), accent.copy(alpha = 0f)),
                    center  = cardCenter,
                    radius  = glowRadiusPx
                ),
                cornerRadius = CornerRadius(cardRadiusPx)
            )

            // ── Layer 2: Solid league background fill ────────────────────────────
            drawRoundRect(
                color        = bgColor,
                topLeft      = Offset(borderWidthPx, borderWidthPx),
                size         = Size(
                    size.width  - borderWidthPx * 2,
                    size.height - borderWidthPx * 2
                ),
                cornerRadius = CornerRadius(borderCornerRadius)
            )

            // ── Layer 3: Accent-colored border stroke ────────────────────────────
            drawRoundRect(
                color        = accent,
                topLeft      = Offset(borderWidthPx, borderWidthPx),
                size = Size(
                    size.width  - borderWidthPx * 2, size.height - borderWidthPx * 2
                ),
                cornerRadius = CornerRadius(borderCornerRadius),
                style        = Stroke(width = gapPx)
            )

            // ── Layer 4: Faint accent horizontal gradient (transparent → accent) ─
            drawRoundRect(
                brush = Brush.horizontalGradient(
                    0.0f to bevelCornerEnd, 0.5f to bevelAreaMid, 1.0f to bevelBorderEnd
                ),
                topLeft      = Offset(gapPx, gapPx),
                size = Size(
                    size.width  - gapPx * 2, size.height - gapPx * 2
                ),
                cornerRadius = CornerRadius(bevelCornerRadius)
            )
        }
    }
}

/**
 * Accent line brush for a reward tier.
 * Uses [Brush] gradient: transparent → tier highlight color → transparent.
 */
@Composable
fun rememberLeagueRewardLineBrush(tier: LeagueRewardTier): Brush {
    // Each tier's highlight color is the brush's center stop, while its end stops come from
    // accentColor.
    val highColor = when(tier){
        LeagueRewardTier.GOLD -> Color(0xFFFFD966)
        LeagueRewardTier.SILVER -> Color(0xFFE8E8E8)
        LeagueRewardTier.BRONZE -> Color(0xFFE0A475)
    }
    val alpha0 = tier.accentColor().copy(alpha = 0f)

    // All three keys derive from tier, so in practice the brush is rebuilt only when the tier
    // changes.
    return remember(highColor, tier, alpha0){
        Brush.verticalGradient(
            0.0f to alpha0, 0.5f to highColor, 1.0f to alpha0
        )
    }
}

/** Separator brush: transparent → league color → transparent. */
@Composable
fun rememberLeagueSeparatorBrush(leagueType: LeagueType): Brush {
    val lineColor = colorResource(if(leagueType == LeagueType.WEEKLY) R.color.bright_maroon else R.color.bright_blue)
    // Keyed only on the resolved color, so a change of leagueType rebuilds the brush only when it
    // changes which color resource is picked.
    return remember(lineColor){
        Brush.verticalGradient(
            0.0f to lineColor.copy(alpha = 0f), 0.5f to lineColor, 1.0f to lineColor.copy(alpha = 0f)
        )
    }
}

/**
 * Timer widget background (full-size box).
 * Draws three nested rounded layers, each a fill plus a stroke; the innermost stroke
 * uses `bright_maroon` (weekly) or `bright_blue` (otherwise).
 */

@Composable
fun rememberLeagueTimerBgModifier(leagueType: LeagueType): Modifier {
    val dimensions = SelriVioTheme.dimension
    val density = LocalDensity.current
    val accent = colorResource(if (leagueType == LeagueType.WEEKLY) R.color.bright_maroon else R.color.bright_blue)

    return remember(leagueType, dimensions, density, accent){
        // All three radii share the padding_16 base. The middle and inner layers subtract their
        // insets b and g, keeping each nested corner in step with its offset.
        val outerR = with(density) { dimensions.padding_16.toPx() }
        val midR   = with(density) { dimensions.padding_16.toPx() - dimensions.padding_1.toPx() }
        val innerR = with(density) { dimensions.padding_16.toPx() - dimensions.padding_2.toPx() }
        val b = with(density) { dimensions.padding_1.toPx() }
        val g = with(density) { dimensions.padding_2.toPx() }
        val isWeekly = leagueType == LeagueType.WEEKLY
        val outerColor = if (isWeekly) Color(0x333B0000) else Color(0x33A8EFFF)
        val middleFill = if (isWeekly) Color(0xFF3B0000) else Color(0xFF0B1E3C)
        val middleStroke = Color(0x33CCFFFF)
        val innerFill = if (isWeekly) Color(0xFF3B0000) else Color(0xFF142A4F)

        Modifier.drawBehind {

            // The outer layer is a translucent fill plus a stroke of the same color with width b,
            // which covers the full box.
            drawRoundRect(color = outerColor, size = size, cornerRadius = CornerRadius(outerR))
            drawRoundRect(color = outerColor, size = size, cornerRadius = CornerRadius(outerR), style = Stroke(width = b))
            // The middle layer is inset by b and is covered by the inner layer, which is inset by
            // g. The middle stroke, g wide, straddles the middle rect's edge, so only the part
            // outside the inner fill stays visible.
            drawRoundRect(color = middleFill, topLeft = Offset(b,b), size = Size(size.width-b*2, size.height-b*2), cornerRadius = CornerRadius(midR))
            drawRoundRect(color = middleStroke, topLeft = Offset(b,b), size = Size(size.width-b*2, size.height-b*2), cornerRadius = CornerRadius(midR), style = Stroke(width = g))
            drawRoundRect(color = innerFill, topLeft = Offset(g,g), size = Size(size.width-g*2, size.height-g*2), cornerRadius = CornerRadius(innerR))
            // This accent stroke is painted last. Centered on the g inset, it spans from g/2 to
            // 3g/2 in from each edge, over the middle stroke.
            drawRoundRect(color = accent, topLeft = Offset(g,g), size = Size(size.width-g*2, size.height-g*2), cornerRadius = CornerRadius(innerR), style = Stroke(width = g))
        }
    }
}
