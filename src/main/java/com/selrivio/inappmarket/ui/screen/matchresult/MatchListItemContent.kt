/*
 * Draws the row for one index by casting that item to OnlineMatchResult and passing it, with the
 * client, to OnlineMatchResultRow. When line2.p returns false, it calls line2.M() instead.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

import a1.q_2
import a1.s_2
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.OnlineMatchResult
import e0.e_2

class MatchListItemContent(
    private val items: List<*>,
    private val client: Client
) : (e_2, kotlin.Int, q_2, kotlin.Int) -> Unit {
    override fun invoke(
        line: e_2,
        index: kotlin.Int,
        line2: q_2,
        line3: kotlin.Int
    ) {
        // If bits 1–2 of line3 are clear, add 4 when line2.V(line) is true and 2 otherwise; for
        // example, line3 = 0 gives 4 or 2.
        var dirty = if ((line3 and 6) == 0) {
            (if (line2.V(line)) 4 else 2) or line3
        } else {
            line3
        }
        if ((line3 and 0x30) == 0) {
            dirty = dirty or (if (line2.c(index)) 32 else 16)
        }
        // Mask 0x93 keeps bits 0, 1, 4 and 7. The test fails only when bits 1, 4 and 7 are set and
        // bit 0 is clear.
        if (line2.p((dirty and 0x93) != 146, dirty and 1)) {
            if (s_2.k()) {
                s_2.o(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // The cast throws if the list holds anything other than OnlineMatchResult.
            val result = items[index] as OnlineMatchResult
            line2.W(1545770130)
            OnlineMatchResultRow(result, client, line2, 0)
            line2.Q()
            if (s_2.k()) {
                s_2.n()
            }
            return
        }
        line2.M()
    }
}
