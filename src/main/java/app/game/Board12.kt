/*
 * Sets up the 12-bead variant on a 5x5 grid of 25 points. The constructor writes the opening
 * layout into the position arrays and sizes a square board from the space the container leaves. It
 * then computes a screen point for each index, resizes the board image, bead layer and line layer
 * to match, and calls restoreGame last. Score, undo allowance, topology and line pairs are
 * overrides read by BoardGameController, and stars turns the remaining score into a 0-3 rating
 * once player one has won.
 */
package app.game

import android.app.Activity
import app.ads2.AdManager
import app.board.Board25Topology
import app.board.BoardTopology
import app.databinding.BoardLayout
import com.selrivio.inappmarket.R
import com.selrivio.daldevan.model.GameData
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.Player
import com.selrivio.daldevan.model.Point
import com.selrivio.daldevan.model.product.BoardTheme

class Board12(
    gameID: Int,
    activity: Activity,
    view: BoardLayout,
    startingPlayer: Player,
    savedState: GameData?,
    theme: BoardTheme
) :
    BoardGameController(gameID, activity, view, savedState, theme) {

    /**
     * score and undoCount both start at the bead count of 12, and stars below measures its
     * thresholds against that starting value.
     */
    override var score = 12

    override var undoCount = 12

    override val beadCount = 12

    /**
     * A getter, so each read builds a new array; the pair names point indices 17 and 12, where 12
     * is the centre point that starts empty.
     */
    override val linePairs: Array<IntArray>
        get() = arrayOf(
            intArrayOf(17,12)
        )

    override var strategy: BoardTopology = Board25Topology()

    override val variant: GameVariant
        get() = GameVariant.BEAD_12

    init {
        // Both arrays hold one Player ordinal per point index, 25 for the 5x5 grid, and
        // reviewPositionStatus is given the same opening layout as positionStatus.
        positionStatus = IntArray(25) { Player.NONE.ordinal }
        reviewPositionStatus = IntArray(25) { Player.NONE.ordinal }

        // set player/opponent positions
        for (i in 0..24) {
            // Indices 0-9 (the top two rows) plus 13 and 14 go to player two, and 10, 11 plus
            // 15-24 go to player one. That is 12 beads each, matching beadCount, with only the
            // centre index 12 left NONE.
            if (i <= 9 || i == 13 || i == 14) {
                positionStatus[i] = Player.PLAYER_TWO.ordinal
                reviewPositionStatus[i] = positionStatus[i]
            } else if (i >= 15 || i == 10 || i == 11) {
                positionStatus[i] = Player.PLAYER_ONE.ordinal
                reviewPositionStatus[i] = positionStatus[i]
            }
        }

        var padding = activity.resources.getDimension(R.dimen.padding_20)
        val radius = activity.resources.getDimension(R.dimen.icon_32)
        val score_height = activity.resources.getDimension(R.dimen.padding_5)
        // Vertical room left after reserving the radius, padding and score strip above and below
        // the board plus any banner; the next check lowers it to the width minus side padding when
        // that is smaller, so the board stays square.
        var boardDimension = view.boardContainer.height.toFloat() - ((radius + padding + score_height) * 2 + bannerHeight(view))
        val paddingWidth = padding * 2
        if (view.boardContainer.width.toFloat() - paddingWidth < boardDimension) {
            boardDimension = view.boardContainer.width.toFloat() - paddingWidth
        }

        beadWidth = boardDimension * theme.beadWidthRatio()
        // Keeps the padding at least three quarters of a bead wide. The extra padding is taken out
        // of the board, so board plus both paddings keeps its width. For example, board 400,
        // padding 20 and bead ratio 0.1 give bead 40; padding becomes 30, the board 400+40-60=380
        // and the bead 38.
        if (padding < beadWidth * 0.75f) {
            padding = beadWidth * 0.75f
            boardDimension = boardDimension + paddingWidth - padding * 2
            beadWidth = boardDimension * theme.beadWidthRatio()
        }
        spacing = boardDimension * theme.borderThicknessRatio()
        beadHeight = boardDimension * theme.beadHeightRatio()
        topOffset = boardDimension * theme.beadVerticalOffsetRatio()
        // Five points per row leave four gaps, after half the border thickness is set aside on
        // each side; a board of 380 with spacing 20 gives cellWidth 90.
        val cellWidth = (boardDimension - spacing) / 4

        // Last-played and selected markers are drawn 18% larger than a bead, and the next-move
        // marker 13% larger.
        setLastPlayedSize(beadSize * 1.18f)
        setCurrentSelectedSize(beadSize * 1.18f)
        nextMoveSize = beadSize * 1.13f

        // The top-left point is offset by the padding plus half the border thickness, so the outer
        // points sit half the spacing inside the board image on each side.
        val startPoint = Point(padding + spacing / 2, padding + spacing / 2)

        setViewPoints(buildPoints(startPoint, cellWidth))

        // game board
        var lp = view.boardImageView.layoutParams
        // spacing + 4*cellWidth equals boardDimension, so the image is square at exactly the
        // computed board size.
        lp.width = (spacing + 4 * cellWidth).toInt()
        lp.height = (spacing + 4 * cellWidth).toInt()
        view.boardImageView.layoutParams = lp

        view.boardImageView.setImageDrawable(activity.resources.getDrawable(theme.boardImage(variant)))
        lp = view.boardContainer.layoutParams
        // Container, bead layer and line layer all get the board size plus padding on both sides,
        // so coordinates measured from startPoint agree across the three views.
        lp.height = (spacing + 2 * padding + 4 * cellWidth).toInt()
        lp.width = lp.height
        view.boardContainer.layoutParams = lp

        // bead layer
        lp = view.beadLayer.layoutParams
        lp.height = (spacing + 2 * padding + 4 * cellWidth).toInt()
        lp.width = lp.height
        view.beadLayer.layoutParams = lp

        // line layer
        lp = view.lineLayer.layoutParams
        lp.height = (spacing + 2 * padding + 4 * cellWidth).toInt()
        lp.width = lp.height
        view.lineLayer.layoutParams = lp

        // Runs last, after the position arrays, marker sizes and view points above have all been
        // assigned.
        restoreGame(startingPlayer)
    }

    // Space to reserve for the banner ad while its container is not laid out yet
    private fun bannerHeight(view: BoardLayout): Int {
        // The AdManager estimate is returned only while the banner container's height is still 0;
        // once it has any laid-out height the result is 0 and nothing is deducted.
        if (view.bannerAdContainer.height == 0) {
            return AdManager.getBannerHeight(activity, view.bannerAdContainer)
        }
        return 0
    }

    override val stars: Int
        get() {
            // Any result other than a player one win gives 0. Otherwise a score above 8 gives 3
            // stars, 5-8 gives 2 and 4 or less gives 1, so a score of 9 earns 3 and 8 earns 2.
            if (getCurrentResult() != GameResult.PLAYER_ONE_WON) {
                return 0
            } else if (score > 8) {
                return 3
            } else if (score > 4) {
                return 2
            }
            return 1
        }

    private fun buildPoints(
        startPoint: Point,
        cellWidth: Float
    ): Array<Point?> {
        // One slot per point index, all null until assigned below.
        val points: Array<Point?> = Array(25) { null }

        points[0] = Point(
            startPoint.x + cellWidth,
            startPoint.y,
        )

        points[1] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y,
        )
        points[2] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y,
        )

        //row 2
        points[3] = Point(
            startPoint.x + 1.5f * cellWidth,
            startPoint.y + cellWidth / 2,
        )

        points[4] = Point(
            startPoint.x + 2f * cellWidth,
            startPoint.y + cellWidth / 2,
        )

        points[5] = Point(
            startPoint.x + 2.5f * cellWidth,
            startPoint.y + cellWidth / 2,
        )

        //row 1
        points[0] = Point(
            startPoint.x,
            startPoint.y,
        )
        // From here the indices run row by row across the 5x5 grid: row r and column c (both from
        // 0) sit at index 5r+c, offset (c*cellWidth, r*cellWidth) from startPoint. Index 12
        // therefore lands at the centre, two cells right and two down.
        points[1] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y,
        )
        points[2] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y,
        )
        points[3] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y,
        )
        points[4] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y,
        )

        //row 2
        points[5] = Point(
            startPoint.x,
            startPoint.y + 1 * cellWidth,
        )
        points[6] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 1 * cellWidth,
        )
        points[7] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 1 * cellWidth,
        )
        points[8] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 1 * cellWidth,
        )
        points[9] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y + 1 * cellWidth,
        )

        //row 3
        points[10] = Point(
            startPoint.x,
            startPoint.y + 2 * cellWidth,
        )
        points[11] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 2 * cellWidth,
        )
        points[12] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 2 * cellWidth,
        )
        points[13] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 2 * cellWidth,
        )
        points[14] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y + 2 * cellWidth,
        )

        //row 4
        points[15] = Point(
            startPoint.x,
            startPoint.y + 3 * cellWidth,
        )
        points[16] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 3 * cellWidth,
        )
        points[17] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 3 * cellWidth,
        )
        points[18] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 3 * cellWidth,
        )
        points[19] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y + 3 * cellWidth,
        )

        //row 5
        points[20] = Point(
            startPoint.x,
            startPoint.y + 4 * cellWidth,
        )
        points[21] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 4 * cellWidth,
        )
        points[22] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 4 * cellWidth,
        )
        points[23] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 4 * cellWidth,
        )
        points[24] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y + 4 * cellWidth,
        )

        // Every one of the 25 entries has been assigned a Point by this point.
        return points
    }
}
