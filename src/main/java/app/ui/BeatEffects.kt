/*
 * Plays short, level-scaled animations on existing views or on temporary overlay views added to a
 * container, for a beat event. Each public entry point works on its own: it reads the level, picks
 * sizes, colours and timings from threshold tables, starts Android animators, and logs any
 * exception thrown during setup. Overlays (the trail, the label and the rings) are added to the
 * caller's container and removed again when their fade or expansion animator ends. Calls share no
 * state, so callers may fire any subset in any order, and overlapping calls stack extra overlay
 * views rather than replacing them.
 */
package app.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import app.feedback.ErrorLogger
import app.resources.LayoutIds
import app.resources.StringIds
import kotlin.math.abs

/**
 * BeatEffects — graduated visual feedback for beat events.
 *
 * Phase 1: Impact scoreboard bounce
 * Phase 2: Kinetic beat trail (animated travel line)
 * Phase 3: Victim bead pulse
 * Phase 4: Board shake                                        (levels 3-8)
 * Phase 5: Beat label                                         (levels 2-8)
 * Phase 6: Shockwave ring                                     (levels 2-8)
 *
 * Intensity is driven by [level], clamped to at most 8.
 *
 * Entry points catch exceptions and log them to [ErrorLogger].
 */
internal object BeatEffects {

    // ── Helpers ───────────────────────────────────────────────────────────

    private fun clampLevel(level: Int) = level.coerceAtMost(8)

    // ── Phase 1: Impact Scoreboard ────────────────────────────────────────

    fun bounceScore(scoreView: View, level: Int) {
        try {
            // Only an upper clamp: levels above 8 act as 8, while 0 or negative levels fall
            // through to the lowest branch of each table.
            val L     = clampLevel(level)
            // Peak scale, reached mid-animation before returning to 1; for example level 5 grows
            // the score to 1.5 times its size.
            val scale = when {
                L >= 7 -> 1.60f; L >= 6 -> 1.55f; L >= 5 -> 1.50f
                L >= 4 -> 1.40f; L >= 3 -> 1.25f; L >= 2 -> 1.18f
                else   -> 1.10f
            }
            // Duration grows by 30 ms per level, so level 5 gives 450 ms and level 8 gives 540 ms.
            val duration = (300L + L * 30L)
            val bounce = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(scoreView, "scaleX", 1f, scale, 1f),
                    ObjectAnimator.ofFloat(scoreView, "scaleY", 1f, scale, 1f)
                )
                this.duration = duration
                // The overshoot interpolator pushes each value past its keyframe before settling,
                // so the visible peak slightly exceeds the table value.
                interpolator = OvershootInterpolator(2f)
            }
            bounce.start()
        } catch (e: Exception) { ErrorLogger.logError("ScoreBounce", e) }
    }

    // ── Phase 2: Kinetic Beat Trail ───────────────────────────────────────

    fun showBeatTrail(
        container: ViewGroup,
        fromX: Float, fromY: Float, toX: Float, toY: Float,
        level: Int, screenWidth: Float, screenHeight: Float, playerColor: Int
    ) {
        try {
            val L     = clampLevel(level)
            // The trail receives the clamped level, so its stroke table never sees a value above
            // 8.
            val trail = BeatTrail(container.context, fromX, fromY, toX, toY, L, screenWidth, screenHeight, playerColor)
            // MATCH_PARENT makes the trail cover the container, so the from and to points are
            // drawn in the container's own coordinates.
            container.addView(trail, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            // Drives progress from 0 to 1 over 350 ms, and invalidate forces onDraw to redraw the
            // longer line on each frame.
            val growAnim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration      = 350L
                interpolator  = DecelerateInterpolator()
                addUpdateListener { trail.setProgress(it.animatedValue as Float); trail.invalidate() }
            }
            growAnim.start()
            // The hold is counted from when the grow starts, not when it ends; at level 3 the fade
            // begins 900 ms in, 550 ms after the line reaches full length.
            val holdMs = when {
                L >= 6 -> 1600L; L >= 5 -> 1400L; L >= 4 -> 1200L
                L >= 3 -> 900L;  else -> 600L
            }
            trail.postDelayed({
                ObjectAnimator.ofFloat(trail, "alpha", 1f, 0f).apply {
                    duration = 400L
                    addListener(object : android.animation.Animator.AnimatorListener {
                        override fun onAnimationStart(a: android.animation.Animator) {}
                        // The trail view leaves the container only in onAnimationEnd, once the 400
                        // ms fade finishes.
                        override fun onAnimationEnd(a: android.animation.Animator)    { container.removeView(trail) }
                        override fun onAnimationCancel(a: android.animation.Animator) {}
                        override fun onAnimationRepeat(a: android.animation.Animator) {}
                    })
                    start()
                }
            }, holdMs)
        } catch (e: Exception) { ErrorLogger.logError("BeatTrail", e) }
    }

    /**
     * A full-container overlay that draws a line from start to the point reached at the current
     * progress, layering up to four strokes by level.
     */
    private class BeatTrail(
        context: Context,
        private val startX: Float, private val startY: Float,
        private val endX: Float,   private val endY: Float,
        private val level: Int, private val screenW: Float, private val screenH: Float, private val color: Int
    ) : View(context) {

        private var progress = 0f
        private val perFrame = screenW / 60f
        /**
         * The base width is a fifth of the screen width, for example 216 px on a 1080 px screen.
         */
        private val baseStroke = screenW * 0.2f

        private val corePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND
        }
        private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND
        }

        fun setProgress(p: Float) { progress = p }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Before the first animator update progress is 0, so nothing is drawn.
            if (progress <= 0f) return
            // Linear interpolation between the endpoints: at progress 0.5 the tip sits at the
            // midpoint.
            val currentX = startX + (endX - startX) * progress
            val currentY = startY + (endY - startY) * progress
            // With a 216 px base, level 5 gives a 345.6 px core and a 622 px glow, because the
            // glow is always 1.8 times the core.
            val stroke = when {
                level >= 7 -> baseStroke * 2.0f
                level >= 6 -> baseStroke * 1.8f
                level >= 5 -> baseStroke * 1.6f
                level >= 4 -> baseStroke * 1.5f
                level >= 3 -> baseStroke * 1.3f
                level >= 2 -> baseStroke * 1.15f
                else       -> baseStroke * 1.0f
            }
            val glowStroke = stroke * 1.8f

            val coreAlpha = 0xEE
            // A colour of 0 (fully transparent black) is treated as no player colour and uses the
            // fixed fallback; otherwise only the RGB of the player colour is kept and the alpha is
            // replaced.
            val coreColor = if (color != 0) Color.argb(coreAlpha, Color.red(color), Color.green(color), Color.blue(color))
                            else Color.parseColor("#BB5CADFF")
            val glowAlpha = 0x66
            val glowColor = if (color != 0) Color.argb(glowAlpha, Color.red(color), Color.green(color), Color.blue(color))
                            else Color.parseColor("#445CADFF")

            // Outer glow
            if (level >= 1) {
                // The glow is drawn before the core so the narrower core paints over it.
                glowPaint.strokeWidth = glowStroke; glowPaint.color = glowColor
                canvas.drawLine(startX, startY, currentX, currentY, glowPaint)
            }
            // Core trail
            corePaint.strokeWidth = stroke; corePaint.color = coreColor
            canvas.drawLine(startX, startY, currentX, currentY, corePaint)
            // Wider faint glow in the core colour
            if (level >= 4) {
                // glowPaint is shared by three strokes, so each block resets both width and colour
                // before drawing.
                glowPaint.strokeWidth = glowStroke * 1.5f
                // Takes the RGB of the chosen core colour, so the fallback colour is used here too
                // when no player colour was given.
                glowPaint.color = Color.argb(0x33, Color.red(coreColor), Color.green(coreColor), Color.blue(coreColor))
                canvas.drawLine(startX, startY, currentX, currentY, glowPaint)
            }
            // Level 7: magenta outer aura
            if (level >= 7) {
                glowPaint.strokeWidth = glowStroke * 2.0f
                glowPaint.color = Color.parseColor("#22FF00FF")
                canvas.drawLine(startX, startY, currentX, currentY, glowPaint)
            }
        }
    }

    // ── Phase 3: Victim Bead Pulse ────────────────────────────────────────

    fun pulseVictimBead(victimBead: View, level: Int) {
        try {
            // Levels above 8 share the level 7 scale, and the duration does not depend on level.
            val L     = clampLevel(level)
            val scale = when {
                L >= 7 -> 1.50f; L >= 6 -> 1.45f; L >= 5 -> 1.40f
                L >= 4 -> 1.35f; L >= 3 -> 1.25f; L >= 2 -> 1.18f
                else   -> 1.10f
            }
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(victimBead, "scaleX", 1f, scale, 1f),
                    ObjectAnimator.ofFloat(victimBead, "scaleY", 1f, scale, 1f)
                )
                // Fixed 280 ms for every level, shorter than the score bounce at any level.
                duration     = 280L
                interpolator = DecelerateInterpolator()
                start()
            }
        } catch (e: Exception) { ErrorLogger.logError("BeatPulse", e) }
    }

    // ── Phase 4: Board Shake ──────────────────────────────────────────────

    fun shakeBoard(boardView: View, fromX: Float, fromY: Float, toX: Float, toY: Float, level: Int, screenWidth: Float) {
        try {
            // Checks the raw level before clamping; levels 1 and 2 produce no shake.
            if (level < 3) return
            val L = clampLevel(level)
            val perFrame = screenWidth / 60f
            val dx = toX - fromX; val dy = toY - fromY
            val len = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
            // Guards the division below: a beat whose endpoints are less than a pixel apart has no
            // direction to shake along.
            if (len < 1f) return
            // Unit vector of the beat direction, so the board moves back and forth along the
            // travel line only.
            val ux = dx / len; val uy = dy / len

            // Peak offset is given in screen-width-over-60 units; on a 1080 px screen the unit is
            // 18, so level 4 gives 216 px.
            val peak     = when {
                L >= 7 -> 20f; L >= 6 -> 18f; L >= 5 -> 15f
                L >= 4 -> 12f; // L >= 3 → perFrame * 7f default
                else -> 7f
            } * perFrame
            val duration = when {
                L >= 6 -> 650L; L >= 5 -> 600L; L >= 4 -> 500L
                else   -> 350L
            }
            val shakeSets = 10
            val dxArr = FloatArray(shakeSets + 1)
            val dyArr = FloatArray(shakeSets + 1)
            // Builds 10 keyframes that alternate sign and decay linearly, then a final rest frame.
            for (i in 0 until shakeSets) {
                // Decay runs from 1.0 at i = 0 down to 0.1 at i = 9.
                val decay = 1f - (i.toFloat() / shakeSets)
                // With a 216 px peak, frames go +216, -194.4, +172.8 and so on, down to -21.6.
                val mag   = peak * decay * (if (i % 2 == 0) 1f else -1f)
                dxArr[i] = mag * ux; dyArr[i] = mag * uy
            }
            // The last keyframe returns the board to zero translation, so it ends where it
            // started.
            dxArr[shakeSets] = 0f; dyArr[shakeSets] = 0f
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(boardView, "translationX", *dxArr),
                    ObjectAnimator.ofFloat(boardView, "translationY", *dyArr)
                )
                // Eleven values give ten equal intervals, so at level 4 each swing takes 50 ms of
                // the 500 ms total.
                this.duration = duration; start()
            }
        } catch (e: Exception) { ErrorLogger.logError("BeatShake", e) }
    }

    // ── Phase 5: Beat Label ───────────────────────────────────────────────

    fun showBeatLabel(
        container: ViewGroup,
        coreX: Float, coreY: Float,
        fromX: Float, fromY: Float,
        toX: Float, toY: Float,
        level: Int, beatColor: Int
    ) {
        // The check runs on the raw level; any level from 8 up takes the last label.
        if (level < 2) return
        try {
            val text = when (level) {
                2 ->  container.context.getString(StringIds.BEAT_LABEL_2)
                3 ->  container.context.getString(StringIds.BEAT_LABEL_3)
                4 ->  container.context.getString(StringIds.BEAT_LABEL_4)
                5 ->  container.context.getString(StringIds.BEAT_LABEL_5)
                6 ->  container.context.getString(StringIds.BEAT_LABEL_6)
                7 ->  container.context.getString(StringIds.BEAT_LABEL_7)
                else -> container.context.getString(StringIds.BEAT_LABEL_8)
            }
            val inflater = LayoutInflater.from(container.context)
            // Inflated with attachToRoot false so the container supplies layout params, then added
            // explicitly on the next line.
            val label = inflater.inflate(LayoutIds.BEAT_LABEL, container, false) as TextView
            label.text = text; label.setTextColor(beatColor)
            // Temporary top-left position until the label has been measured.
            label.x = coreX; label.y = coreY
            container.addView(label)

            // Posted so it runs after layout has given the label and container real sizes.
            label.post {
                val w = label.width.toFloat(); val h = label.height.toFloat()
                val cW = container.width.toFloat(); val cH = container.height.toFloat()
                // With an unmeasured container there is nothing to fit, and the label stays where
                // it was first placed until the hold and fade time has passed.
                if (cW <= 0f || cH <= 0f) {
                    // 900 ms matches the 600 ms hold plus the 300 ms fade used on the normal path.
                    label.postDelayed({ container.removeView(label) }, 600L + 300L)
                    return@post
                }

                val pad = 0.96f
                val raw = 1.3f
                // Target scale is 1.3 unless that would exceed 96% of the container width: a 400
                // px label in a 1000 px container keeps 1.3, an 800 px one gets 1.2.
                val fitW = if (w > 0 && w * raw > cW * pad) (cW * pad) / w else raw
                // Height can only lower the width-based scale further, never raise it.
                val fitH = if (h > 0 && h * fitW > cH * pad) minOf(fitW, (cH * pad) / h) else fitW
                val finalScale = fitH
                // Because the fit keeps the scaled size within 96% of the container, the clamp
                // ranges below are never empty.
                val sW = w * finalScale; val sH = h * finalScale

                var targetY = coreY; val targetX = coreX
                // Counts as horizontal when the x distance beats 1.5 times the y distance, for
                // example dx 300 and dy 150 gives 300 > 225.
                val dragHorizontal = abs(toX - fromX) > abs(toY - fromY) * 1.5f
                // Move the label off a mostly horizontal trail so it does not cover it
                if (dragHorizontal) {
                    val clearMargin = sH * 0.8f
                    // Moves the label above the core point when a full scaled height fits above
                    // it, otherwise below it.
                    targetY = if (coreY - sH > 0f) coreY - clearMargin else coreY + clearMargin
                }
                // Clamps the centre so the scaled label stays fully inside the container.
                val clampedX = targetX.coerceIn(sW / 2f, cW - sW / 2f)
                val clampedY = targetY.coerceIn(sH / 2f, cH - sH / 2f)
                // Converts the centre to a top-left using the unscaled size, which is correct
                // because scaling happens about the centre pivot set next.
                label.x = clampedX - w / 2f; label.y = clampedY - h / 2f
                label.pivotX = w / 2f; label.pivotY = h / 2f

                // Pops from the unscaled size up to the fitted scale, for example 1.0 to 1.3 when
                // no fit was needed.
                ValueAnimator.ofFloat(finalScale / raw, finalScale).apply {
                    duration = 200L
                    addUpdateListener { val s = it.animatedValue as Float; label.scaleX = s; label.scaleY = s }
                    start()
                }
                // The fade starts 600 ms after the layout callback, well after the 200 ms pop has
                // ended.
                label.postDelayed({
                    ValueAnimator.ofFloat(1f, 0f).apply {
                        duration = 300L
                        addUpdateListener { label.alpha = it.animatedValue as Float }
                        addListener(object : android.animation.Animator.AnimatorListener {
                            override fun onAnimationStart(a: android.animation.Animator) {}
                            // The label leaves the container only when the 300 ms fade finishes.
                            override fun onAnimationEnd(a: android.animation.Animator)    { container.removeView(label) }
                            override fun onAnimationCancel(a: android.animation.Animator) {}
                            override fun onAnimationRepeat(a: android.animation.Animator) {}
                        })
                        start()
                    }
                }, 600L)
            }
        } catch (e: Exception) { ErrorLogger.logError("BeatLabel", e) }
    }

    // ── Phase 6: Shockwave Ring ───────────────────────────────────────────

    private class ShockwaveRing(context: Context, private val color: Int) : View(context) {
        /**
         * Stroke style only, so the oval is outlined, not filled.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; this.color = color
        }
        /**
         * Used until the first animator update sets a level-based width.
         */
        private var strokeWidth = 4f
        fun setStrokeWidth(w: Float) { strokeWidth = w }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val w = width.toFloat(); val h = height.toFloat()
            // Skips drawing while the view has no size, for example before its first layout.
            if (w <= 0 || h <= 0) return
            paint.strokeWidth = strokeWidth; paint.color = color
            // The oval fills the view bounds, so resizing the view is what makes the ring grow.
            canvas.drawOval(0f, 0f, w, h, paint)
        }
    }

    /** Orange ring — 1.3× the core size, lasts 150 ms longer. */
    private fun spawnOrangeRing(container: ViewGroup, cx: Float, cy: Float, baseMax: Float, duration: Long, perFrame: Float) {
        // Starts from the same base as the core ring, so at 650 ms the orange ring runs for 800
        // ms.
        spawnRing(container, cx, cy, baseMax * 1.3f, Color.parseColor("#AAff8800"), duration + 150, perFrame)
    }

    /** Magenta halo — spawned on heavy beats; widest, most dramatic. */
    private fun spawnMagentaRing(container: ViewGroup, cx: Float, cy: Float, baseMax: Float, duration: Long, perFrame: Float) {
        // At an 800 ms base duration the halo runs for 1100 ms and grows to 1.6 times the core
        // size.
        spawnRing(container, cx, cy, baseMax * 1.6f, Color.parseColor("#88FF00FF"), duration + 300, perFrame)
    }

    /** Expanding, fading ring centred on (cx, cy); removed when its animation ends. */
    private fun spawnRing(container: ViewGroup, cx: Float, cy: Float, maxRadius: Float, color: Int, duration: Long, perFrame: Float) {
        val ring   = ShockwaveRing(container.context, color)
        // Starts as a 4 by 4 view centred on the given point.
        val params = FrameLayout.LayoutParams(4, 4)
        ring.x = cx - 2f; ring.y = cy - 2f
        container.addView(ring, params)
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration; interpolator = DecelerateInterpolator()
            addUpdateListener { anim ->
                val t   = anim.animatedValue as Float
                // The same value sets both width and height; with 2520 at t = 0.5 the view is 1260
                // px across.
                val r   = (maxRadius * t).toInt()
                val lp  = ring.layoutParams
                lp.width = r; lp.height = r
                // Shifts the view by half its size so it stays centred on (cx, cy) while growing.
                ring.x = cx - r / 2; ring.y = cy - r / 2
                ring.alpha = 1f - t
                // Stroke thins from 3 units to 1.5 units as t goes from 0 to 1, for example 54 px
                // down to 27 px with an 18 px unit.
                ring.setStrokeWidth(perFrame * 3f * (1f - t * 0.5f))
                // Editing the layout params fields does not trigger layout by itself, so this is
                // needed for the new size to take effect.
                ring.requestLayout()
            }
            addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(a: android.animation.Animator) {}
                // The ring view leaves the container only in onAnimationEnd.
                override fun onAnimationEnd(a: android.animation.Animator)    { container.removeView(ring) }
                override fun onAnimationCancel(a: android.animation.Animator) {}
                override fun onAnimationRepeat(a: android.animation.Animator) {}
            })
        }
        anim.start()
    }

    /**
     * Spawns a layered shockwave ring at the scoring bead position.
     *
     * Level gates:
     * - 2+ : core ring, colour, size and duration scale with level
     * - 4+ : orange ring added after 80 ms
     * - 6+ : magenta halo added after 160 ms
     */
    fun showShockwave(container: ViewGroup, cx: Float, cy: Float, level: Int, screenWidth: Float) {
        if (level < 2) return
        try {
            val L = clampLevel(level)
            // One unit is a sixtieth of the screen width, the same unit used by the shake and ring
            // stroke.
            val perFrame  = screenWidth / 60f
            // On a 1080 px screen, level 5 gives 18 × 160 = 2880.
            val maxRadius = perFrame * when {
                L >= 7 -> 200f; L >= 6 -> 180f; L >= 5 -> 160f
                L >= 4 -> 140f; L >= 3 -> 110f; else   -> 90f
            }
            val color = when {
                L >= 7 -> Color.parseColor("#DDFF00FF")
                L >= 6 -> Color.parseColor("#DDFF00FF")
                L >= 5 -> Color.parseColor("#DDFF2222")
                L >= 4 -> Color.parseColor("#DDff4444")
                L >= 3 -> Color.parseColor("#DDff8c00")
                else   -> Color.parseColor("#DDffd700")
            }
            // Longer shockwaves at higher levels; every level from 6 up shares 800 ms.
            val duration = when {
                L >= 6 -> 800L; L >= 5 -> 750L; L >= 4 -> 650L
                L >= 3 -> 550L; else   -> 450L
            }

            // Core ring — always fires
            spawnRing(container, cx, cy, maxRadius, color, duration, perFrame)

            // Orange ring — level 4+
            if (L >= 4) {
                // The 80 ms and 160 ms delays stagger the rings so they spread outward one after
                // another from the same centre.
                container.postDelayed({ spawnOrangeRing(container, cx, cy, maxRadius, duration, perFrame) }, 80L)
            }

            // Magenta halo ring — level 6+
            if (L >= 6) {
                container.postDelayed({ spawnMagentaRing(container, cx, cy, maxRadius, duration, perFrame) }, 160L)
            }

        } catch (e: Exception) { ErrorLogger.logError("BeatShockwave", e) }
    }
}
