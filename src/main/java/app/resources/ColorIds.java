package app.resources;

import com.selrivio.daldevan.R;

/**
 * Resource ids the callers read by name; not final, like the other id holders, and each set from
 * the app resource of the same name.
 */
public abstract class ColorIds {
    public static int accent = R.color.accent;
    public static int progressHigh = R.color.progressHigh;
    public static int progressLow = R.color.progressLow;
    public static int progressMedium = R.color.progressMedium;
}
