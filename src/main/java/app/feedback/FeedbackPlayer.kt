/*
 * Plays short sound effects and vibrations, each only when the matching setting in GameStats is
 * on. Sounds come from bundled assets and play through one shared MediaPlayer. That player is
 * released and replaced on every call, so a new sound cuts off the one still playing.
 * playSoundInBackground moves the blocking load onto AsyncExecutors.ioExecutor, and every method
 * logs and swallows its errors.
 */
package app.feedback

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.selrivio.daldevan.model.SoundType
import com.selrivio.daldevan.model.setting.SettingStatus
import com.selrivio.daldevan.model.setting.SettingType
import app.gamestats.GameStats

object FeedbackPlayer {
    /**
     * Holds only the most recently started player; each earlier one is released when the next
     * sound begins.
     */
    private var player: MediaPlayer? = null

    private fun playSound(context: Context, soundType: SoundType) {
        try {
            player?.let {
                try {
                    // Releasing before replacing frees the previous player's native resources. A
                    // failure here is logged and does not stop the new sound.
                    it.release()
                } catch (e: Exception) {
                    ErrorLogger.logError(FeedbackPlayer::class.java.simpleName, e)
                }
            }

            player = MediaPlayer()
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING).toFloat()

            // Any SoundType not listed here plays put.mp3.
            val afd: AssetFileDescriptor = when (soundType) {
                SoundType.LOSE_GAME -> context.assets.openFd("sounds/lose_game.mp3")
                SoundType.WIN_GAME -> context.assets.openFd("sounds/win_game.mp3")
                SoundType.BEAT -> context.assets.openFd("sounds/beat.mp3")
                SoundType.MOVE -> context.assets.openFd("sounds/move.mp3")
                SoundType.CHAT -> context.assets.openFd("sounds/chat.mp3")
                SoundType.CLOCK -> context.assets.openFd("sounds/clock.mp3")
                else -> context.assets.openFd("sounds/put.mp3")
            }

            // The offset and length pick out just this asset inside the package file, and use
            // closes the descriptor once the data source is set.
            afd.use { player?.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            // prepare is synchronous and blocks until the file is ready, which is why playback is
            // queued on the IO executor.
            player?.prepare()
            player?.setVolume(maxVolume, maxVolume)
            player?.start()
        } catch (e: Exception) {
            ErrorLogger.logError(FeedbackPlayer::class.java.simpleName, e)
        }
    }

    fun playSoundInBackground(context: Context, soundType: SoundType) {
        // The setting is read on the caller's thread at call time; when sound is off, nothing is
        // queued.
        if (GameStats.getSettingStatus(context, SettingType.SOUND) == SettingStatus.ON) {
            AsyncExecutors.ioExecutor.execute {
                playSound(context, soundType)
            }
        }
    }

    /**
     * Gives a fixed 500 ms pulse at default amplitude, using VibrationEffect on API 26 and above
     * and the deprecated long overload below that.
     */
    fun vibrate(context: Context) {
        try {
            if (GameStats.getSettingStatus(context, SettingType.VIBRATION) == SettingStatus.ON) {
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(500L)
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logError(FeedbackPlayer::class.java.simpleName, e)
        }
    }

    /**
     * Works like vibrate but with the caller's duration. On API 26 and above, a zero or negative
     * duration makes createOneShot throw, which is logged here.
     */
    fun vibrateFor(context: Context, milliseconds: Long) {
        try {
            if (GameStats.getSettingStatus(context, SettingType.VIBRATION) == SettingStatus.ON) {
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(milliseconds)
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logError(FeedbackPlayer::class.java.simpleName, e)
        }
    }
}
