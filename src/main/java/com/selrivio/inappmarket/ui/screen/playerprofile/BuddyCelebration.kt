/*
 * Shows the celebration when two players become buddies: a badge that pops in with a spring and an
 * expanding teal ring, a confetti burst, a banner that slides up and names the other player, and
 * an animated check mark. Each animation keeps its progress in a remembered Animatable, which a
 * LaunchedEffect drives and the drawing code reads on every frame. The badge, confetti and banner
 * each wait CELEBRATE_LEAD_MS before moving, so they start together. BuddyCelebration calls
 * onFinished after 5200 ms, which is 160 ms after the banner's 320 + 420 + 3800 + 500 = 5040 ms
 * timeline ends.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.ui.screen.friends.BuddyBadge
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared start delay, so badge, confetti and banner begin on the same frame; FollowingCheckMark
 * waits a literal 320 ms of the same length.
 */
private const val CELEBRATE_LEAD_MS = 320L

private val Teal = Color(0xFF5DCAA5)
private val BannerTop = Color(0xFF1D9E75)
private val BannerBottom = Color(0xFF2BBF8F)
private val BannerTitleInk = Color(0xFF06352B)
private val BannerSubInk = Color(0xFF0A4838)

/**
 * Gradient stops for AvatarBubble; MeBrush fills the left bubble and ThemBrush fills the
 * overlapping right one.
 */
private val MeBrush = listOf(Color(0xFFC79BFF), Color(0xFF8A6FD0))
private val ThemBrush = listOf(Color(0xFF6A5FD8), Color(0xFF8A83B8))

/**
 * Particles take colours in turn by index, so of 40 particles the first four colours get seven
 * each and the last two get six.
 */
private val ConfettiColors = listOf(
    Color(0xFFEF9F27),
    Color(0xFFFAC775),
    Color(0xFF5DCAA5),
    Color(0xFF9FE1CB),
    Color(0xFFCECBF6),
    Color.Black
)

/**
 * Shows nothing when show is false; with celebrate true the badge starts at scale 0 and springs to
 * full size while a ring spreads out behind it.
 */
@Composable
fun BuddyBadgeCelebrated(show: Boolean, celebrate: Boolean) {
    if (!show) return

    val dimension = SelriVioTheme.dimension

    // The start value follows celebrate so a celebrating badge is invisible before the effect's
    // first run instead of flashing at full size for a frame.
    val scale = remember { Animatable(if (celebrate) 0f else 1f) }
    val ring = remember { Animatable(0f) }

    // Keyed on celebrate so the effect restarts when the flag flips; turning it off snaps the
    // badge to full size and leaves the ring alone, which is not drawn without celebrate anyway.
    LaunchedEffect(celebrate) {
        if (!celebrate) {
            scale.snapTo(1f)
            return@LaunchedEffect
        }

        scale.snapTo(0f)
        ring.snapTo(0f)

        delay(CELEBRATE_LEAD_MS)

        // The spring runs in a child coroutine so it plays at the same time as the 900 ms ring
        // tween rather than after it.
        launch {
            scale.animateTo(1f, spring(dampingRatio = 0.42f, stiffness = 400f))
        }
        ring.animateTo(1f, tween(900, easing = FastOutSlowInEasing))
    }

    Box(modifier = Modifier, contentAlignment = Alignment.Center) {

        // The ring is drawn only while in motion, so it disappears once it reaches 1 and never
        // shows before it starts.
        if (celebrate && ring.value > 0f && ring.value < 1f) {
            Canvas(modifier = Modifier.size(dimension.icon_45)) {
                val half = size.minDimension / 2f
                // The radius grows from 0.85 to 1.5 times half the canvas and alpha falls from 0.9
                // to 0; at ring 0.5 that is 1.175 times half at alpha 0.45.
                val r = (half * (0.85f + ring.value * 0.65f))
                drawCircle(
                    color = Teal,
                    radius = r,
                    alpha = (1f - ring.value) * 0.9f,
                    style = Stroke(width = dimension.padding_2.toPx())
                )
            }
        }

        // Scaling in graphicsLayer changes only drawing, so the badge's layout size stays fixed
        // and its neighbours do not move while it pops.
        Box(
            modifier = Modifier.graphicsLayer {
                scaleX = scale.value
                scaleY = scale.value
            }) {
            BuddyBadge()
        }
    }
}

/**
 * Composes nothing when celebrate is false; otherwise it stacks confetti under a bottom banner and
 * reports completion through onFinished.
 */
@Composable
fun BuddyCelebration(
    modifier: Modifier,
    celebrate: Boolean,
    otherPlayerName: String,
    onFinished: () -> Unit
) {

    if (!celebrate) {
        return
    }

    val dimension = SelriVioTheme.dimension

    // Keyed on Unit, so the timer starts once per entry into composition; if celebrate turns false
    // first, the effect leaves and onFinished is not called.
    LaunchedEffect(Unit) {
        delay(5200L)
        onFinished()
    }

    Box(
        modifier = modifier
    ) {
        // Confetti is composed first so the banner draws over it.
        BuddyConfetti(Modifier.fillMaxSize())
        BuddyBanner(
            otherPlayerName = otherPlayerName,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(
                    start = dimension.padding_14,
                    end = dimension.padding_14,
                    bottom = dimension.padding_14
                )
        )
    }
}

@Composable
private fun BuddyConfetti(modifier: Modifier) {

    // A fixed seed plus remember gives the same burst on every showing and across recompositions.
    val particles = remember {
        val rnd = Random(0xB0DD1E)
        List(40) { i ->
            // random direction in [0, 2π)
            val a = rnd.nextFloat() * 6.2831855f
            // Speed lies in 2 to 9 units; subtracting 3 from vy tilts the burst upward before
            // gravity pulls the pieces down.
            val s = 2f + rnd.nextFloat() * 7f
            Particle(
                vx = cos(a) * s,
                vy = sin(a) * s - 3f,
                r = 3f + rnd.nextFloat() * 4f,
                color = ConfettiColors[i % ConfettiColors.size],
                rot0 = rnd.nextFloat() * 360f,
                vr = (0.2f - rnd.nextFloat() * 0.4f) * 60f
            )
        }
    }

    // t is a motion parameter that goes from 0 to 90 over 1400 ms, not milliseconds.
    val t = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        delay(CELEBRATE_LEAD_MS)
        t.animateTo(90f, tween(1400, easing = FastOutSlowInEasing))
    }

    Canvas(modifier) {
        val tv = t.value
        if (tv <= 0f) return@Canvas
        // Positions are laid out for a 360-unit-wide screen and scaled by s, so a 1080 px width
        // gives s = 3.
        val s = size.width / 360f
        val cx = size.width * 0.5f
        val cy = size.height * 0.30f
        // Each piece follows y = cy + vy·s·t + ½·g·t²; with s = 1 at t = 90 the gravity term alone
        // is 0.5 × 0.16 × 8100 = 648.
        val g = 0.16f * s

        particles.forEach { p ->
            val alpha = 1f - tv * 0.012f
            if (alpha <= 0f) return@forEach
            val x = cx + p.vx * s * tv
            val y = cy + p.vy * s * tv + 0.5f * g * tv * tv
            val rot = p.rot0 + p.vr * tv
            val rr = p.r * s
            // Each rectangle, 2rr wide and 1.4rr tall, is centred on its particle and turned about
            // its own centre.
            withTransform({
                rotate(rot, pivot = Offset(x, y))
            }) {
                drawRect(
                    color = p.color,
                    topLeft = Offset(x - rr, y - rr * 0.7f),
                    size = Size(2f * rr, rr * 1.4f),
                    alpha = alpha.coerceIn(0f, 1f)
                )
            }
        }
    }
}

@Composable
private fun BuddyBanner(otherPlayerName: String, modifier: Modifier) {
    val dimension = SelriVioTheme.dimension

    // Progress of the banner, where 0 is hidden below its place and 1 is fully shown.
    val anim = remember { Animatable(0f) }

    // Slides in over 420 ms, holds for 3800 ms, then slides out over 500 ms.
    LaunchedEffect(Unit) {
        delay(CELEBRATE_LEAD_MS)
        anim.animateTo(1f, tween(420))
        delay(3800L)
        anim.animateTo(0f, tween(500))
    }

    // The sparkle swings between −8° and 8° every 620 ms for as long as the banner is composed.
    val sp = rememberInfiniteTransition(label = "spk")
    val spkRot by sp.animateFloat(
        -8f, 8f, infiniteRepeatable(tween(620), RepeatMode.Reverse), label = "spkRot"
    )

    Box(
        modifier = modifier
            .graphicsLayer {
                // At progress 0 the banner is transparent and pushed 1.6 of its own height down,
                // for example 128 px for an 80 px banner.
                translationY = (1f - anim.value) * size.height * 1.6f
                alpha = anim.value
            }
            .clip(RoundedCornerShape(dimension.radius_12))
            .background(Brush.linearGradient(listOf(BannerTop, BannerBottom)))
            .padding(dimension.padding_12)) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Row {
                AvatarBubble(MeBrush)
                // The negative offset pulls the second bubble over the first; offset does not
                // change layout, so the row still reserves room for both full bubbles.
                AvatarBubble(ThemBrush, Modifier.offset(x = -dimension.padding_12))
            }

            Spacer(Modifier.width(dimension.padding_12))

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = dimension.padding_14),
                verticalArrangement = Arrangement.Center
            ) {

                Text(
                    text = "You're now Buddies!",
                    color = BannerTitleInk,
                    fontSize = dimension.text_14.value.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // A blank name falls back to a generic phrase so the sentence still reads.
                val name =
                    if (otherPlayerName.isBlank()) "this player" else otherPlayerName
                Text(
                    text = "You and $name now follow each other",
                    color = BannerSubInk,
                    fontSize = dimension.text_12.value.sp,
                    lineHeight = dimension.text_14.value.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        // Placed in the outer Box, so the sparkle sits at the top-right corner over the content,
        // nudged up and left.
        Text(
            text = "✨",
            fontSize = dimension.text_18.value.sp,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = -dimension.padding_2, y = -dimension.padding_6)
                .graphicsLayer { rotationZ = spkRot }
        )
    }
}

@Composable
private fun AvatarBubble(brush: List<Color>, modifier: Modifier = Modifier) {

    val dimension = SelriVioTheme.dimension

    // Background is painted after the circle clip so the gradient stays round; the border uses the
    // banner's lower colour and reads as a cut-out where the bubbles overlap.
    val m = modifier
        .size(dimension.icon_36)
        .clip(CircleShape)
        .background(Brush.linearGradient(brush))
        .border(dimension.padding_2, BannerBottom, CircleShape)

    Box(modifier = m, contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(dimension.icon_36)) {
            drawPerson(this)
        }
    }
}

/**
 * Draws a head circle and, for the shoulders, the filled upper half of an ellipse whose box spans
 * 0.54h to 1.04h, so the shoulders run from 0.54h down to 0.79h.
 */
private fun drawPerson(scope: DrawScope) {
    val w = scope.size.width
    val h = scope.size.height
    scope.drawCircle(
        color = Color.Black,
        radius = w * 0.16f,
        center = Offset(w * 0.5f, h * 0.38f)
    )
    scope.drawArc(
        color = Color.Black,
        startAngle = 180f, sweepAngle = 180f,
        useCenter = true,
        topLeft = Offset(w * 0.24f, h * 0.54f),
        size = Size(w * 0.52f, h * 0.50f)
    )
}

/**
 * Draws a tick that pops in with a spring when animate is true and appears at once otherwise.
 */
@Composable
fun FollowingCheckMark(
    color: Color,
    iconSize: Dp,
    animate: Boolean = true
) {
    // The start value follows animate so a non-animated mark is visible from the first frame.
    val p = remember { Animatable(if (animate) 0f else 1f) }
    LaunchedEffect(animate) {
        if (!animate) {
            p.snapTo(1f)
        } else {
            p.snapTo(0f)
            delay(320)
            p.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 1500f))
        }
    }
    Canvas(
        modifier = Modifier
            .size(iconSize)
            .graphicsLayer {
                // Scale and fade share one progress value; a damping ratio of 0.5 lets the scale
                // overshoot 1 briefly before settling.
                scaleX = p.value
                scaleY = p.value
                alpha = p.value
            }) {
        val w = size.width
        val h = size.height
        // The stroke width is 15% of the height; both strokes meet at (0.42w, 0.75h), and their
        // round caps smooth the joint.
        val strokeW = h * 0.15f
        drawLine(
            color,
            Offset(w * 0.18f, h * 0.55f),
            Offset(w * 0.42f, h * 0.75f),
            strokeW,
            StrokeCap.Round
        )
        drawLine(
            color,
            Offset(w * 0.42f, h * 0.75f),
            Offset(w * 0.82f, h * 0.30f),
            strokeW,
            StrokeCap.Round
        )
    }
}
