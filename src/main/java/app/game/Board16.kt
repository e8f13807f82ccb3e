/*
 * Sets up the 16-bead variant on a 37-point board: a 5x5 grid with two three-point rows above it
 * and two below. The constructor writes the opening layout into the position arrays and fits a
 * board four cells wide and six tall into the space the container leaves. It then computes a
 * screen point per index, sizes the board image and its bead and line layers, and calls
 * restoreGame last. Score, undo allowance, topology and line pairs are overrides read by
 * BoardGameController, and stars converts the remaining score into a rating once player one has
 * won.
 */
package app.game

import android.app.Activity
import app.ads2.AdManager
import app.board.Board37Topology
import app.board.BoardTopology
import app.databinding.BoardLayout
import com.selrivio.inappmarket.R
import com.selrivio.daldevan.model.GameData
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.Player
import com.selrivio.daldevan.model.Point
import com.selrivio.daldevan.model.product.BoardTheme

class Board16(
    gameID: Int,
    activity: Activity,
    view: BoardLayout,
    startingPlayer: Player,
    savedState: GameData?,
    theme: BoardTheme
) :
    BoardGameController(gameID, activity, view, savedState, theme) {

    /**
     * score and undoCount start at the bead count of 16, the value that stars below measures
     * against.
     */
    override var score = 16

    override var undoCount = 16

    override val beadCount = 16

    /**
     * Each read builds new arrays; both index sequences end at 18, the centre of the middle grid
     * row that starts empty.
     */
    override val linePairs: Array<IntArray>
        get() = arrayOf(
            intArrayOf(22,16,17,18),
            intArrayOf(24,20,19,18)
        )

    override var strategy: BoardTopology = Board37Topology()

    override val variant: GameVariant
        get() = GameVariant.BEAD_16

    init {
        // One Player ordinal per point index, 37 in all, with reviewPositionStatus given the same
        // opening layout as positionStatus.
        positionStatus = IntArray(37) { Player.NONE.ordinal }
        reviewPositionStatus = IntArray(37) { Player.NONE.ordinal }

        for (i in 0..36) {
            // Indices 0-15 (the two short top rows and the first two grid rows) go to player two,
            // and 21-36 go to player one. That is 16 beads each, as beadCount states, while the
            // middle row 16-20 stays NONE.
            if (i <= 15) {
                positionStatus[i] = Player.PLAYER_TWO.ordinal
                reviewPositionStatus[i] = Player.PLAYER_TWO.ordinal
            } else if (i >= 21) {
                positionStatus[i] = Player.PLAYER_ONE.ordinal
                reviewPositionStatus[i] = Player.PLAYER_ONE.ordinal
            }
        }

        var padding = activity.resources.getDimension(R.dimen.padding_12)
        val radius = activity.resources.getDimension(R.dimen.icon_32)
        val score_height = activity.resources.getDimension(R.dimen.padding_5)
        val paddingWidth = padding * 2
        // Height left after one radius, top and bottom padding, the score strip and any banner
        // reservation.
        var boardDimension = view.boardContainer.height.toFloat() - (radius + padding * 2 + score_height + bannerHeight(view))
        var gridWidth = view.boardContainer.width.toFloat() - padding * 2
        // The grid is 6 cells tall and 4 wide. When the height per row is no larger than the width
        // per column, height limits the board and its width becomes 4/6 of the height. For
        // example, height 600 and width 500 give 100 <= 125, so the width becomes 400; otherwise
        // the full width is kept.
        if (!(boardDimension / 6 > gridWidth / 4)) {
            // limited by height
            gridWidth = boardDimension * 4 / 6
        }
        // From here boardDimension holds the board's width, and every theme ratio below is applied
        // to that width.
        boardDimension = gridWidth

        beadWidth = boardDimension * theme.beadWidthRatio()
        // Keeps the padding at least 0.6 of a bead wide, taking the extra padding out of the board
        // so board plus both paddings keeps its width. For example, board 400, padding 12 and bead
        // 60 give padding 36 and board 400+24-72=352.
        if (padding < beadWidth * 0.60f) {
            padding = beadWidth * 0.60f
            boardDimension = boardDimension + paddingWidth - padding * 2
            beadWidth = boardDimension * theme.beadWidthRatio()
        }
        spacing = boardDimension * theme.borderThicknessRatio()
        beadHeight = boardDimension * theme.beadHeightRatio()
        topOffset = boardDimension * theme.beadVerticalOffsetRatio()
        // Four gaps span the five columns; the six rows of height reuse the same cell size, so
        // cells stay square.
        val cellWidth = (boardDimension - spacing) / 4

        // Last-played and selected markers are 18% larger than a bead, and the next-move marker
        // 13% larger.
        setLastPlayedSize(beadSize * 1.18f)
        setCurrentSelectedSize(beadSize * 1.18f)
        nextMoveSize = beadSize * 1.13f

        // The top-left grid position is offset by the padding plus half the border thickness.
        val startPoint = Point(padding + spacing / 2, padding + spacing / 2)

        setViewPoints(buildPoints(startPoint, cellWidth))

        // game board
        var lp = view.boardImageView.layoutParams
        // The image is 4 cells wide and 6 tall plus the border thickness, matching the span of the
        // points built below.
        lp.height = (spacing + 6 * cellWidth).toInt()
        lp.width = (spacing + 4 * cellWidth).toInt()
        view.boardImageView.layoutParams = lp

        view.boardImageView.setImageDrawable(activity.resources.getDrawable(theme.boardImage(variant)))
        lp = view.boardContainer.layoutParams
        // Container, bead layer and line layer share these sizes, the image plus padding on every
        // side, so coordinates from the point array agree across the three views.
        lp.height = (spacing + 2 * padding + 6 * cellWidth).toInt()
        lp.width = (spacing + 2 * padding + 4 * cellWidth).toInt()
        view.boardContainer.layoutParams = lp

        // bead layer
        lp = view.beadLayer.layoutParams
        lp.height = (spacing + 2 * padding + 6 * cellWidth).toInt()
        lp.width = (spacing + 2 * padding + 4 * cellWidth).toInt()
        view.beadLayer.layoutParams = lp

        // line layer
        lp = view.lineLayer.layoutParams
        lp.height = (spacing + 2 * padding + 6 * cellWidth).toInt()
        lp.width = (spacing + 2 * padding + 4 * cellWidth).toInt()
        view.lineLayer.layoutParams = lp

        // Runs last, after the position arrays, marker sizes and view points above have been
        // assigned.
        restoreGame(startingPlayer)
    }

    // Space to reserve for the banner ad while its container is not laid out yet
    private fun bannerHeight(view: BoardLayout): Int {
        // The AdManager estimate is returned only while the banner container's height is 0; any
        // laid-out height yields 0.
        if (view.bannerAdContainer.height == 0) {
            return AdManager.getBannerHeight(activity, view.bannerAdContainer)
        }
        return 0
    }

    override val stars: Int
        get() {
            // Zero unless player one won. Otherwise a score above 10 gives 3 stars, 5-10 gives 2
            // and 4 or less gives 1, so a score of 11 earns 3 and 10 earns 2.
            if (getCurrentResult() != GameResult.PLAYER_ONE_WON) {
                return 0
            } else if (score > 10) {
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
        // One slot per point index, 37 in all, null until assigned.
        val points: Array<Point?> = Array(37) { null }

        // Indices 0-2 sit on the top edge at columns 1-3, and 3-5 sit half a cell lower and half a
        // cell apart around the centre column, forming a narrowing cap above the grid.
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

        //row 3
        points[6] = Point(
            startPoint.x,
            startPoint.y + 1 * cellWidth,
        )
        // Indices 6-30 form the 5x5 grid: row r (0-4) and column c sit at index 6+5r+c, offset c
        // cells across and r+1 cells down. Index 18 is therefore the grid's centre, three cells
        // down.
        points[7] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 1 * cellWidth,
        )
        points[8] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 1 * cellWidth,
        )
        points[9] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 1 * cellWidth,
        )
        points[10] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y + 1 * cellWidth,
        )

        //row 4
        points[11] = Point(
            startPoint.x,
            startPoint.y + 2 * cellWidth,
        )
        points[12] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 2 * cellWidth,
        )
        points[13] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 2 * cellWidth,
        )
        points[14] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 2 * cellWidth,
        )
        points[15] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y + 2 * cellWidth,
        )

        //row 5
        points[16] = Point(
            startPoint.x,
            startPoint.y + 3 * cellWidth,
        )
        points[17] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 3 * cellWidth,
        )
        points[18] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 3 * cellWidth,
        )
        points[19] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 3 * cellWidth,
        )
        points[20] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y + 3 * cellWidth,
        )

        //row 6
        points[21] = Point(
            startPoint.x,
            startPoint.y + 4 * cellWidth,
        )
        points[22] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 4 * cellWidth,
        )
        points[23] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 4 * cellWidth,
        )
        points[24] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 4 * cellWidth,
        )
        points[25] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y + 4 * cellWidth,
        )

        //row 7
        points[26] = Point(
            startPoint.x,
            startPoint.y + 5 * cellWidth,
        )
        points[27] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 5 * cellWidth,
        )
        points[28] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 5 * cellWidth,
        )
        points[29] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 5 * cellWidth,
        )
        points[30] = Point(
            startPoint.x + 4 * cellWidth,
            startPoint.y + 5 * cellWidth,
        )

        //row 8
        points[31] = Point(
            startPoint.x + 1.5f * cellWidth,
            startPoint.y + 5.5f * cellWidth,
        )

        // Indices 31-36 mirror the top cap: three points 5.5 cells down, half a cell apart, then
        // three points 6 cells down at columns 1-3.
        points[32] = Point(
            startPoint.x + 2f * cellWidth,
            startPoint.y + 5.5f * cellWidth,
        )

        points[33] = Point(
            startPoint.x + 2.5f * cellWidth,
            startPoint.y + 5.5f * cellWidth,
        )

        //row 9
        points[34] = Point(
            startPoint.x + 1 * cellWidth,
            startPoint.y + 6 * cellWidth,
        )
        points[35] = Point(
            startPoint.x + 2 * cellWidth,
            startPoint.y + 6 * cellWidth,
        )
        points[36] = Point(
            startPoint.x + 3 * cellWidth,
            startPoint.y + 6 * cellWidth,
        )
        // All 37 entries hold a Point at this point.
        return points
    }
}
