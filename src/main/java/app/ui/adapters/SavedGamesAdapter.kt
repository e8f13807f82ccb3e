/*
 * Shows saved games as a mixed list of date headers and game rows, both built from SavedGameHolder
 * entries, with colors and backgrounds taken from the given Theme. An entry without a savedGame is
 * drawn as a header from its date, and any other entry as a game row with title, mode, result, a
 * review button and a delete button. The rows come from shownGames, which starts as the full games
 * list and can be swapped through setShownGames. Review opens SavedGameReviewActivity for the
 * game's id; delete removes the game from GameStorage and asks the hosting activity to reload its
 * list.
 */
package app.ui.adapters

import analytics.AnalyticsLogger
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrivio.daldevan.model.SavedGameHolder
import com.selrivio.daldevan.view.Theme
import com.selrivio.daldevan.view.activity.SavedGameReviewActivity
import com.selrivio.daldevan.view.activity.SavedGamesActivity
import app.prefs.GameStorage
import app.resources.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds

class SavedGamesAdapter(
        private val theme: Theme,
        private val games: List<SavedGameHolder>,
        private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var shownGames: List<SavedGameHolder> = games

    companion object {
        const val PAGE_SIZE = 8
    }

    private fun openReviewScreen(holder: SavedGameHolder, v: View) {
        val openGameIntent = Intent(context, SavedGameReviewActivity::class.java)
        // The review screen reads the game id from this extra.
        openGameIntent.putExtra(SavedGameReviewActivity.getGameIdExtra(), holder.savedGame!!.gameId)
        context.startActivity(openGameIntent)

        AnalyticsLogger.logEvent("SavedGameReviewClicked",
                "SavedGames",
                "SavedGameReviewClicked",
                "SavedGameReviewClicked")
    }

    private fun deleteSavedGame(holder: SavedGameHolder, v: View) {
        // The cast below requires the adapter to be created with a SavedGamesActivity as its
        // context; loadSavedGames runs only after the game is deleted from storage.
        GameStorage.deleteSavedGame(holder.savedGame!!.gameId)
        (context as SavedGamesActivity).loadSavedGames()

        AnalyticsLogger.logEvent("SavedGameDeleteClicked",
                "SavedGames",
                "SavedGameDeleteClicked",
                "SavedGameDeleteClicked")
    }

    /**
     * Only swaps the list; the caller must notify the adapter for the change to show.
     */
    fun setShownGames(shownGames: List<SavedGameHolder>) {
        this.shownGames = shownGames
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val savedGameHolder = shownGames[position]
        // Date headers need a non-null date, since the view type only checks that savedGame is
        // null.
        if (holder.itemViewType == 2) {
            val dateHolder = holder as DateViewHolder
            dateHolder.dateView.setTextColor(context.resources.getColor(theme.accentColor))
            dateHolder.dateView.text = savedGameHolder.date!!
        } else {
            val gameHolder = holder as GameViewHolder
            gameHolder.titleView.setTextColor(context.resources.getColor(theme.accentColor))
            gameHolder.modeView.setTextColor(context.resources.getColor(theme.accentColor))
            gameHolder.resultView.setTextColor(context.resources.getColor(theme.accentColor))

            gameHolder.reviewButton.background =
                    context.resources.getDrawable(theme.frameIcon)
            gameHolder.deleteButton.background =
                    context.resources.getDrawable(theme.frameIcon)


            val savedGame = savedGameHolder.savedGame!!

            gameHolder.titleView.text = savedGame.gameTitle
            // Mode 1 and mode 2 have their own labels and any other value gets the default one;
            // line breaks in the label become spaces so it shows on one line.
            gameHolder.modeView.text = (when (savedGame.gameMode) {
                1 -> context.resources.getString(StringIds.gameModeLabelOne)
                2 -> context.resources.getString(StringIds.gameModeLabelTwo)
                else -> context.resources.getString(StringIds.gameModeLabelDefault)
            }).replace("\n", " ")
            // The result text depends on the mode as well as on the result stored in the game
            // data.
            gameHolder.resultView.text = savedGame.gameData.gameResult.resultText(context, savedGame.gameMode)

            gameHolder.imageView.setImageDrawable(context.resources.getDrawable(theme.timerColor))
            gameHolder.cardView.background = context.resources.getDrawable(theme.statusColor)

            // The listeners capture this position's entry, so each rebind points a reused holder
            // at its new game.
            gameHolder.reviewButton.setOnClickListener { openReviewScreen(savedGameHolder, it) }
            gameHolder.deleteButton.setOnClickListener { deleteSavedGame(savedGameHolder, it) }
        }
    }

    // 1: saved game row, 2: date header
    override fun getItemViewType(position: Int): Int {
        return if (shownGames[position].savedGame != null) 1 else 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 2 inflates a game row.
        return if (viewType == 2) {
            val view = LayoutInflater.from(parent.context).inflate(
                LayoutIds.savedGameDateItem, parent, false)
            DateViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                    LayoutIds.savedGameItem, parent, false)
            GameViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return shownGames.size
    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView: TextView = itemView.findViewById(ViewIds.tvDate)
    }

    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(ViewIds.tvGameTitle)

        val modeView: TextView = itemView.findViewById(ViewIds.tvGameMode)
        val resultView: TextView = itemView.findViewById(ViewIds.tvGameResult)

        val reviewButton: TextView = itemView.findViewById(ViewIds.btnReview)
        val deleteButton: TextView = itemView.findViewById(ViewIds.btnDelete)

        val imageView: ImageView = itemView.findViewById(ViewIds.ivGameIcon)

        val cardView: View = itemView.findViewById(ViewIds.cardSavedGame)
    }
}
