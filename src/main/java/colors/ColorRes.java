package colors;

import com.selrivio.daldevan.R;

/**
 * Resource ids the callers read by name; not final, like the other id holders, and each set from
 * the app resource of the same name.
 */
public abstract class ColorRes {
    public static int dashColor = R.color.dashColor;
}
