/*
 * Renders the lazy-list entry at one index: it looks up that leaderboard row, emits a layout node
 * padded horizontally by dim.padding_8, and places LeagueListRow inside it with the stroke colour,
 * assets and tap callback held by the instance. The lazy list calls it once per index, so the
 * captured list must cover every index it is asked for.
 */
package com.selrivio.inappmarket.ui.screen.league

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi
import com.selrivio.inappmarket.ui.theme.SelriVioDimension

/** Lazy list item content: one leaderboard row inside a horizontally padded box. */
class LeagueScreenItemsContent(
    private val items: List<LeaderRowUi>,
    private val dim: SelriVioDimension,
    private val playerStrokeColor: Long,
    private val assets: LeagueLiveAssets,
    private val onPlayerTap: Function1<LeaderRowUi, Unit>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        composer: Composer,
        `$changed`: Int
    ) {
        var `$dirty` = `$changed`
        // Bits 1-2 describe the scope: if the caller left them 0, the composer is asked, and 4
        // (changed) or 2 (same) is recorded.
        if (`$changed` and 6 == 0) {
            `$dirty` = `$dirty` or if (composer.changed(`$this$items`)) {
                4
            } else {
                2
            }
        }
        // Bits 4-5 do the same for index with 32 or 16, so an unchanged scope and index give dirty
        // = 2 or 16 = 18.
        if (`$changed` and 48 == 0) {
            `$dirty` = `$dirty` or if (composer.changed(index)) {
                32
            } else {
                16
            }
        }
        // Masked with 147, a value of 146 means both arguments are known unchanged, so the body
        // may be skipped and its earlier output kept.
        if (!composer.shouldExecute(`$dirty` and 147 != 146, `$dirty` and 1)) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                802480018,
                `$dirty`,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
            )
        }
        val item = items[index]
        composer.startReplaceGroup(-497203464)
        val modifier = Modifier.padding(horizontal = dim.padding_8)
        val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
        val localMap = composer.currentCompositionLocalMap
        val materialized = composer.materializeModifier(modifier)
        val factory = ComposeUiNode.Constructor
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        // Starting the node, creating or reusing it, setting its properties, emitting the child
        // and calling endNode must run in this order; a new node is created only while inserting.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val updater = Updater<ComposeUiNode>(composer)
        updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        updater.set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
        updater.init(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
        updater.set(materialized, ComposeUiNode.SetModifier)
        // The row becomes the node's child, and changed flags of 0 leave the row to compare its
        // own arguments.
        LeagueListRow(
            item,
            playerStrokeColor,
            assets,
            onPlayerTap,
            composer,
            0
        )
        composer.endNode()
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
